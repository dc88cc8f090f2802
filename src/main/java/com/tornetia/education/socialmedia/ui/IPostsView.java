/*
 * Contract for a post feed screen: the presenter pushes loaded or appended posts, refresh and
 * load-more states, reaction results by position and delete success, and reads back the position
 * of the deleted post.
 */
package com.tornetia.education.socialmedia.ui;

import android.app.Activity;

import com.tornetia.education.socialmedia.models.entities.Post;
import com.tornetia.education.socialmedia.models.entities.Reaction;

import java.util.List;

public interface IPostsView {
    void showPosts(List<Post> responseBody);

    void showErrorMsg();

    Activity getContext();

    void onStartRefresh();

    void onStopRefresh();

    void postLikedSuccess(int position, List<Reaction> reactions);

    void postsLoadMoreSuccess(List<Post> responseBody);

    void showLoadMoreView();

    void hideLoadMoreView();

    void postDeletedSuccess();

    int getDeletedPostPos();
    
}
