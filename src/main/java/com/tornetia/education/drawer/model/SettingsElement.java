/*
 * Plain holder for one settings row's title and subtitle; both stay null until their setters are
 * called.
 */
package com.tornetia.education.drawer.model;

/**
 * One row of the settings menu.
 */
public class SettingsElement {

    private String title;
    private String subtitle;

    public SettingsElement() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
