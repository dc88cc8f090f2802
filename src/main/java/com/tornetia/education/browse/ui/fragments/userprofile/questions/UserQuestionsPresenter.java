/*
 * Loads a user's questions from the profile API and drives a UserQuestionsView with the result. It
 * registers itself as the JSON callback of the shared VolleyRequest instance when built and shows
 * the spinner before each request. On a reply it stops the spinner and, on success, hands over the
 * parsed list.
 */
package com.tornetia.education.browse.ui.fragments.userprofile.questions;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tornetia.education.api.VolleyRequest;
import com.tornetia.education.browse.model.Question;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserQuestionsPresenter implements VolleyRequest.VolleyCallBackJson {

    private UserQuestionsView view;

    public UserQuestionsPresenter(UserQuestionsView userQuestionsFragment) {
        this.view = userQuestionsFragment;
        VolleyRequest.getInstance().setVolleyCallBackJson(this);
    }

    public void getUserQuestions(long user_id){
        view.startRefresh();
        VolleyRequest.getInstance().getRequest("https://live.edu-app.example/api/profile/questions/" + user_id);
    }

    /**
     * Drops the view once its screen is gone, so the shared VolleyRequest no longer keeps it.
     */
    public void detachView() {
        view = null;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        // A reply arriving after detachView finds no view and is ignored.
        if (view == null) return;
        view.stopRefresh();
        Gson gson = new Gson();
        Type type = new TypeToken<List<Question>>() {}.getType();
        // The data array is turned back into JSON text for Gson; getJSONArray throws JSONException
        // when the key is missing, and onSuccess passes that on to its caller.
        List<Question> questions = gson.fromJson(String.valueOf(response.getJSONArray("data")), type);
        view.showQuestions(questions);
    }

    @Override
    public void onError(VolleyError error) {
        if (view == null) return;
        view.stopRefresh();
    }
}
