/*
 * Loads a user's profile for a UserProfileView and keeps the result. The constructor registers
 * this presenter as the JSON callback of the shared VolleyRequest. requestUserData then asks
 * VolleyRequest to fetch the profile URL for the given user id. On success Gson maps the JSON to a
 * UserProfile, which is stored and passed to the view; the view shows the live button only for
 * user type 4. detachView makes any later reply a no-op.
 */
package com.tornetia.education.browse.ui.fragments.userprofile;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tornetia.education.api.VolleyRequest;
import com.tornetia.education.browse.model.userprofile.UserProfile;

import java.lang.reflect.Type;

import org.json.JSONObject;

import timber.log.Timber;

public class UserProfilePresenter implements VolleyRequest.VolleyCallBackJson {

    private UserProfileView view;
    /**
     * Null until the first successful reply.
     */
    private UserProfile userProfile;

    public UserProfilePresenter(UserProfileView view) {
        this.view = view;
        VolleyRequest.getInstance().setVolleyCallBackJson(this);
    }

    public void requestUserData(int userId) {
        String uri = "https://live.example/api/profile/"+userId;
        VolleyRequest.getInstance().getRequest(uri);
    }

    /**
     * Drops the view once its screen is gone, so the shared VolleyRequest no longer keeps it.
     */
    public void detachView() {
        view = null;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (view == null) return;
        Gson gson = new Gson();
        Type type = new TypeToken<UserProfile>(){}.getType();
        userProfile = gson.fromJson(String.valueOf(response), type);
        view.bindViews(userProfile);
        view.hideShimmer();
        if (userProfile.getUser_type_id() == 4) {
            view.showLiveBtn();
        } else
            view.hideLiveBtn();


    }

    @Override
    public void onError(VolleyError volleyError) {
        // Failures are only logged, and the view is not told.
        Timber.d(volleyError.getMessage());
    }

    public UserProfile getUserProfileData() {
        return userProfile;
    }
}
