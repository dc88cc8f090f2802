/*
 * Loads the paged post feed for a list screen and handles pull-to-refresh, paging, like toggles
 * and deletion against the server. The presenter is itself the callback for every request, and
 * onSuccess tells responses apart by their keys: "stored" or "removed" after a toggle, "feed" for
 * a page, "deleted" after a deletion, and anything else as a reaction list. The isRefreshed and
 * isLoadMore flags decide whether a feed page replaces the list or is appended. likedPost keeps
 * the post from the last react call for the follow-up reaction reload.
 */
package com.tornetia.education.socialmedia.presenter;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tornetia.education.api.VolleyRequest;
import com.tornetia.education.socialmedia.models.entities.FeedResponse;
import com.tornetia.education.socialmedia.models.entities.Post;
import com.tornetia.education.socialmedia.models.entities.Reaction;
import com.tornetia.education.socialmedia.ui.IPostsView;
import com.tornetia.education.util.CommonUtils;
import com.tornetia.education.util.PostUtils;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class PostsPresenter implements VolleyRequest.VolleyCallBackJson {

    private static final String BASE_URL = "https://social.example/api/";

    private final IPostsView view;
    private boolean isRefreshed = false;
    private boolean isLoadMore = false;

    private static final int PINNED_POST_ID = 432;

    /**
     * These static counters are shared by every PostsPresenter instance; totalPages stays 0 until
     * a feed page arrives, so onLoadMore loads nothing before the first refresh.
     */
    private static int currentPage = 1;
    private static int totalPages = 0;

    private Post likedPost;

    private PostUtils postUtils;
    private VolleyRequest volleyRequest;

    public PostsPresenter(IPostsView view) {
        this.view = view;
        this.postUtils = PostUtils.getInstance(view.getContext());
        this.volleyRequest = VolleyRequest.getInstance();
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void requestFailed() {
        view.onStopRefresh();
        view.hideLoadMoreView();
        view.showErrorMsg();
    }

    private void getPostsRequest(int page) {
        volleyRequest.getRequest(BASE_URL + "feed?page=" + page);
    }

    public void onRefresh(Activity activity) {

        view.onStartRefresh();

        if (CommonUtils.isNetworkAvailable(activity)) {

            isLoadMore = false;
            isRefreshed = true;

            getPostsRequest(1);

            VolleyRequest.getInstance().setVolleyCallBackJson(this);
            // Page 1 was just requested, so the counter restarts there for later load-more calls.
            resetPage();
        } else {
            requestFailed();
        }

    }

    public void onLoadMore(Activity activity) {

        view.showLoadMoreView();

        if (CommonUtils.isNetworkAvailable(activity)) {
            // With last_page 3, calls made from page 1 request pages 2 and 3, and a third call
            // only hides the footer.
            if (currentPage < totalPages) {
                isLoadMore = true;
                isRefreshed = false;
                currentPage = currentPage + 1;
                getPostsRequest(currentPage);
                VolleyRequest.getInstance().setVolleyCallBackJson(this);
            } else {
                view.hideLoadMoreView();
            }
        } else {
            requestFailed();
        }

    }

    public void react(Post post, final String userId) {

        likedPost = post;

        final boolean liked = postUtils.isUserLikeIt(Integer.valueOf(userId), post);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("contentId", post.getId());
            jsonObject.put("android", true);
            jsonObject.put("contentType", "post");
            jsonObject.put("user_id", userId);
            jsonObject.put("type", 1);
            jsonObject.put("state", liked ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        volleyRequest.setVolleyCallBackJson(this);
        volleyRequest.postRequest(BASE_URL + "reaction/toggle", jsonObject);
    }

    @Override
    public void onSuccess(JSONObject response) {

        Gson gson = new Gson();

        // After a toggle, the reactions for likedPost are requested; that answer comes back here
        // with none of these keys and lands in the final branch.
        if(response.has("stored") || response.has("removed")){

            refreshReactions(likedPost.getId());

        }else {
            if (response.has("feed")) {
                FeedResponse feedResponse = gson.fromJson(response.toString(), FeedResponse.class);

                // last_page from each feed response updates totalPages, which bounds onLoadMore.
                totalPages = feedResponse.getFeed().getLast_page();
                List<Post> posts = feedResponse.getFeed().getData();

                if (isRefreshed) {
                    view.showPosts(posts);
                    view.onStopRefresh();
                }
                if (isLoadMore) {
                    view.postsLoadMoreSuccess(posts);
                    view.hideLoadMoreView();
                }

            } else if(response.has("deleted")){

                view.postDeletedSuccess();

            }else {
                try {
                    // Any response without feed, deleted, stored or removed is read as a reaction
                    // list; a missing reactions array only prints a JSONException trace.
                    JSONArray jsonArray = response.getJSONArray("reactions");
                    Type listType = new TypeToken<List<Reaction>>() {
                    }.getType();

                    List<Reaction> reactions = gson.fromJson(String.valueOf(jsonArray), listType);
                    // The post's index in the list comes from PostUtils, not from likedPost.
                    int likedPostIndex = postUtils.getLikedPostPosition();
                    view.postLikedSuccess(likedPostIndex, reactions);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

    }

    private void resetPage() {
        currentPage = 1;
    }


    private void refreshReactions(int postId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id", postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        volleyRequest.setVolleyCallBackJson(this);

        volleyRequest.postRequest(BASE_URL + "reaction/refresh", jsonObject);

    }

    @Override
    public void onError(VolleyError error) {
        // Every failed request, whatever its kind, ends in the same stop-refresh, hide-footer and
        // error-message UI.
        Timber.d(error.getMessage());
        requestFailed();
    }

    public void deletePost(Post post) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("android", true);
            jsonObject.put("post", post.getId());
            // The request is sent before this presenter is set as the callback; a successful
            // answer holding "deleted" reaches postDeletedSuccess.
            volleyRequest.postRequest(BASE_URL + "post/delete", jsonObject);

            volleyRequest.setVolleyCallBackJson(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
