/*
 * Contract between the post-detail presenter and its screen: the presenter pushes comment lists,
 * refresh state, toasts, reaction and type styling, and counts to the screen, and reads the shown
 * Post and host Activity back from it.
 */
package com.tornetia.education.socialmedia.ui;

import android.app.Activity;

import com.tornetia.education.socialmedia.models.entities.Comment;
import com.tornetia.education.socialmedia.models.entities.Post;

import java.util.List;

public interface IPostCommentsView {
    void showCommentList(List<Comment> allComments);

    void onStartRefresh();

    void onStopRefresh();

    void showSuccessToast();

    Activity getContext();

    void showErrorMsg();

    void setReactionColor(int reactionColor, int icon);

    void onRefresh();

    void deleteSuccessful();

    void changeType(int color, int icon);

    void emptyEditText();

    void setReaction(int size);

    Post getPost();

    void setComments(int size);
}
