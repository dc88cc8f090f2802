/*
 * A plain holder pairing a subscription ID with an image string and an int for a PDF file; only
 * the PDF value can be changed after construction.
 */
package com.tornetia.education.subscription.model;

public class Subscription {
    private String Subscription_ID;
    private String Subscription_Image;

    private int Pdf_File;


    public Subscription() {
    }

    public int getPdf_File() {
        return Pdf_File;
    }

    public void setPdf_File(int pdf_File) {
        Pdf_File = pdf_File;
    }

    public String getSubscription_ID() {
        return Subscription_ID;
    }

    public String getSubscription_Image() {
        return Subscription_Image;
    }

    /**
     * Sets all three fields at once, whereas the empty constructor leaves the strings null and the
     * int zero.
     */
    public Subscription(String subscription_ID, String subscription_image, int pdf_file) {
        Subscription_ID = subscription_ID;
        Subscription_Image = subscription_image;
        Pdf_File = pdf_file;
    }
}
