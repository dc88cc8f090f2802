/*
 * Wraps the Post entities that Gson reads from the data key of the profile's posts block.
 */
package com.tornetia.education.browse.model.userprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tornetia.education.socialmedia.models.entities.Post;

import java.util.List;

public class PostsData {
    @Expose
    @SerializedName("data")
    private List<Post>posts;
}
