/*
 * Holds the Video list that Gson reads from the data key of a profile's videos block; UserProfile
 * sums fahem over it.
 */
package com.tornetia.education.browse.model.userprofile;

import com.google.gson.annotations.SerializedName;
import com.tornetia.education.browse.model.Video;

import java.util.List;

public class VideosData {
    @SerializedName("data")
    private List<Video> data;

    public List<Video> getData() {
        return data;
    }
}
