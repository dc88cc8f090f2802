/*
 * Holds one page of the post feed as Gson reads it: the posts under "data" and the number of the
 * last page under "last_page".
 */
package com.tornetia.education.socialmedia.models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Feed {

    @SerializedName("data")
    @Expose
    private List<Post> data;

    @SerializedName("last_page")
    @Expose
    private int last_page;

    public int getLast_page() {
        return last_page;
    }

    public List<Post> getData() {
        return data;
    }

}
