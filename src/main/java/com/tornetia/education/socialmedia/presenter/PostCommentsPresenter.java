/*
 * Drives a single post's detail screen: it formats the post's timestamp, sends new comments,
 * deletions and like toggles, and reloads the comment list and reactions from the server. Every
 * request goes through the shared VolleyRequest instance with an anonymous callback registered for
 * it. Successful writes trigger a follow-up reload, so adding or deleting a comment reloads the
 * comments, and toggling a like reloads the reactions and recolors the like icon. The view
 * supplies the context, the current post and the UI updates.
 */
package com.tornetia.education.socialmedia.presenter;

import android.annotation.SuppressLint;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tornetia.education.R;
import com.tornetia.education.api.VolleyRequest;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.socialmedia.models.entities.Comment;
import com.tornetia.education.socialmedia.models.entities.Post;
import com.tornetia.education.socialmedia.models.entities.Reaction;
import com.tornetia.education.socialmedia.ui.IPostCommentsView;
import com.tornetia.education.util.PostUtils;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentsPresenter {

    private static final String BASE_URL = "https://social.example/api/";

    private IPostCommentsView view;

    public PostCommentsPresenter(IPostCommentsView view) {
        this.view = view;
    }

    /**
     * Expects "yyyy-MM-dd" and a time separated by one space; with no space dateTime[1] does not
     * exist and an ArrayIndexOutOfBoundsException is thrown, and a bad date part throws
     * ParseException. The date is re-rendered as a short weekday, day and month in the ar-EG
     * locale, and the last three characters of the time are cut, so "14:30:45" gives "14:30".
     */
    public String[] FormatDateTime(String date) throws ParseException {

        String[] dateTime = date.split(" ");

        @SuppressLint("SimpleDateFormat") SimpleDateFormat DateFm = new SimpleDateFormat("yyyy-MM-dd", new Locale("ar", "EG"));

        Date PostDate = DateFm.parse(dateTime[0]);

        DateFm = new SimpleDateFormat("EEE,d MMM ", new Locale("ar", "EG"));
        String convertedDate = DateFm.format(PostDate);
        String time = dateTime[1].substring(0, dateTime[1].length() - 3);
        return new String[]{convertedDate, time};
    }

    //new comment
    public void addComment(String comment, String user_id, int post_id) {

        // The comment request is sent and the spinner started before the callback below is set; a
        // JSONException only prints its trace, and the callback is still registered.
        try {
            storeComment(comment, user_id, post_id);
            view.onStartRefresh();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VolleyRequest.getInstance().setVolleyCallBackJson(new VolleyRequest.VolleyCallBackJson() {

            @Override
            public void onSuccess(JSONObject response) {
                view.emptyEditText();
                view.onStopRefresh();
                // Reloads the comments of the post the view currently shows, not the post_id
                // passed in.
                refreshComments(view.getPost().getId());
            }

            @Override
            public void onError(VolleyError error) {
                view.onStopRefresh();
            }

        });
    }

    public void ifUserLikeIt(Post post){
        try {
            // The stored user id is parsed as an int; any exception, such as a
            // NumberFormatException, is only printed and leaves the icon as it was.
            int userId = Integer.valueOf(TornetiaUser.getCurrentUser(view.getContext()).getId());
            if (PostUtils.getInstance(view.getContext()).isUserLikeIt(userId, post)) {
                view.setReactionColor(R.color.colorPrimary, R.drawable.ic_3ash_on);
            } else {
                view.setReactionColor(android.R.color.tab_indicator_text, R.drawable.ic_3ash_off);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void storeComment(String comment, String user_id, int post_id) throws JSONException {
        // Post a request to store a new comment.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("post_id", post_id);
        jsonObject.put("user_id", user_id);
        jsonObject.put("comment", comment);
        jsonObject.put("android", true);
        //send request to the server
        VolleyRequest.getInstance().postRequest(BASE_URL + "comment/store", jsonObject);
    }

    //refresh of comments
    public void refreshComments(int post_id) {

        VolleyRequest.getInstance().getRequest(BASE_URL + post_id + "/comments/refresh");

        VolleyRequest.getInstance().setVolleyCallBackJson(new VolleyRequest.VolleyCallBackJson() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                // Gson maps the "data" array to Comment objects; the list is reversed before
                // display, so the view gets the server's order backwards, and its size becomes the
                // comment count.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Comment>>() {
                }.getType();

                List<Comment> comments = gson.fromJson(String.valueOf(jsonArray), listType);
                Collections.reverse(comments);

                view.setComments(comments.size());
                view.showCommentList(comments);
                view.onStopRefresh();
            }

            @Override
            public void onError(VolleyError error) {
                view.onStopRefresh();
                view.showErrorMsg();
            }

        });

    }

    public void delete(Comment comment){
        try {
            JSONObject jsonObject = new JSONObject();
            // Only the comment id is sent; on success the view is told, and the comments of the
            // view's current post are reloaded.
            jsonObject.put("comment",comment.getId());
            VolleyRequest.getInstance().postRequest(BASE_URL + "comment/delete", jsonObject);

            //callback
            VolleyRequest.getInstance().setVolleyCallBackJson(new VolleyRequest.VolleyCallBackJson() {
                @Override
                public void onSuccess(JSONObject response) {
                    view.deleteSuccessful();
                    refreshComments(view.getPost().getId());
                }

                @Override
                public void onError(VolleyError error) {
                    view.onStopRefresh();
                    view.showErrorMsg();
                }

            });
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    public void react(Post post, final String userId) {

        // state sends whether the user had already liked the post before this call, 1 if so and 0
        // if not; a non-numeric userId makes Integer.valueOf throw NumberFormatException before
        // any request.
        final boolean liked = PostUtils.getInstance(view.getContext()).isUserLikeIt(Integer.valueOf(userId), post);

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

        VolleyRequest.getInstance().setVolleyCallBackJson(new VolleyRequest.VolleyCallBackJson() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A successful toggle is followed by a reaction reload for the same post, which
                // updates the count and the icon.
                refreshReactions(post.getId());
            }

            @Override
            public void onError(VolleyError error) {
                view.onStopRefresh();
                view.showErrorMsg();
            }
        });

        VolleyRequest.getInstance().postRequest(BASE_URL + "reaction/toggle", jsonObject);
    }

    public void setType(Post post){
        int bgColor;
        int icon;
        // The type text is compared with the localized idea and achievement strings; any other
        // value, including an unknown one, gets the question icon and color.
        if(post.getType().equals(view.getContext().getResources().getString(R.string.idea))){
            icon = R.drawable.ic_idea_ic;
            bgColor = R.color.ideaColor;
        }else if (post.getType().equals(view.getContext().getResources().getString(R.string.achievement))){
            icon = R.drawable.ic_achievement_ic;
            bgColor = R.color.achievementColor;
        }else{
            icon = R.drawable.ic_question_ic;
            bgColor = R.color.questionColor;
        }

        view.changeType(bgColor,icon);
    }

    private void refreshReactions(int postId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id", postId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VolleyRequest.getInstance().postRequest(BASE_URL + "reaction/refresh", jsonObject);
        VolleyRequest.getInstance().setVolleyCallBackJson(new VolleyRequest.VolleyCallBackJson() {
            @Override
            public void onSuccess(JSONObject jsonObject) throws JSONException {
                JSONArray jsonArray = jsonObject.getJSONArray("reactions");
                Gson gson = new Gson();
                Type listType = new TypeToken<List<Reaction>>() {
                }.getType();

                // The fetched list replaces the reactions on the view's current post, so
                // ifUserLikeIt then judges the like state from the server's data.
                List<Reaction> reactions = gson.fromJson(String.valueOf(jsonArray), listType);

                view.setReaction(reactions.size());
                Post p = view.getPost();
                p.setReactions(reactions);
                ifUserLikeIt(p);
            }

            @Override
            public void onError(VolleyError error) {
                view.onStopRefresh();
                view.showErrorMsg();
            }

        });
    }

}
