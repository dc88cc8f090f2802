/*
 * Starts a GET for the signed-in user's favourite subjects and waits for GetRequest to call
 * onTaskFinished on this object. On success it parses the JSON reply, replaces the rows of the
 * local subject table with the parsed list and hands that list to the callback. A null reply,
 * success set to false or a parse error each end with onFinished(null) before the table is
 * touched, so the stored favourites stay as they were.
 */
package com.tornetia.education.favorite.util;

import android.app.Activity;
import android.util.Log;

import com.tornetia.education.api.GetRequest;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.drawer.model.FavoriteSubject;
import com.tornetia.education.favorite.database.SubjectContractor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the user's favourite subjects from the server and stores them in the local table. The
 * callback gets the list, or null when the request or the parsing fails.
 */
public class FavoriteSubjectLoader implements GetRequest.Callback {

    private static final String LOG_TAG = FavoriteSubjectLoader.class.getSimpleName();
    private Activity activity;
    private FavoriteSubjectLoaderCallback callback;

    public FavoriteSubjectLoader(Activity activity, FavoriteSubjectLoaderCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * The user id goes straight into the query string. The reply arrives later through
     * onTaskFinished on this same object.
     */
    public void loadFavoriteSubjects(TornetiaUser tornetiaUser) {
        new GetRequest(this).execute("users/fav-subjects?user_id=" + tornetiaUser.getId()
                + "&&apiKey=YOUR_API_KEY");
    }

    @Override
    public void onTaskStarted() {
    }

    @Override
    public void onTaskFinished(String result) {
        if (result == null) {
            callback.onFinished(null);
            return;
        }
        List<FavoriteSubject> subjects = new ArrayList<>();
        try {
            JSONObject response = new JSONObject(result);
            if (!response.getBoolean("success")) {
                callback.onFinished(null);
                return;
            }
            JSONArray array = response.getJSONArray("subjects");
            for (int i = 0; i < array.length(); i++) {
                subjects.add(new FavoriteSubject(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
            callback.onFinished(null);
            return;
        }
        // The table is cleared only after the whole array has parsed, so a bad entry can't leave
        // it half replaced. An empty array leaves the table empty.
        SubjectContractor contractor = new SubjectContractor(activity);
        contractor.open();
        contractor.clearTable();
        for (FavoriteSubject subject : subjects) {
            contractor.insertItem(subject);
        }
        callback.onFinished(subjects);
    }

    public interface FavoriteSubjectLoaderCallback {
        void onFinished(List<FavoriteSubject> list);
    }
}
