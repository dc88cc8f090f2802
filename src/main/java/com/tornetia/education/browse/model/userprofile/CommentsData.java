/*
 * Wraps the list of Comment entities that Gson reads from the data key of a comments block.
 */
package com.tornetia.education.browse.model.userprofile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tornetia.education.socialmedia.models.entities.Comment;

import java.util.List;

public class CommentsData {
    @Expose
    @SerializedName("data")
    private List<Comment> comments;
}
