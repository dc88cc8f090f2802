package com.tornetia.education.socialmedia.models.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The feed reply as Gson maps it: {"feed": Feed}.
 */
public class FeedResponse {

    @SerializedName("feed")
    @Expose
    private Feed feed;

    public Feed getFeed() {
        return feed;
    }
}
