/*
 * Loads the current user's children from the server and mirrors them into the ChildContractor
 * table. loadChildren sends the request, and onTaskFinished reports to the Callback exactly once:
 * with the list, or with null for a missing reply, a false success flag or a parse error.
 * AddChildActivity also calls store directly, with the array from its own reply.
 */
package com.tornetia.education.child.util;

import android.app.Activity;
import android.util.Log;

import com.tornetia.education.api.GetRequest;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.child.database.ChildContractor;
import com.tornetia.education.child.model.Child;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the user's children from the server and stores them in the local table. The callback
 * gets a mutable list, or null when the request or the parsing fails.
 */
public class ChildrenLoader implements GetRequest.Callback {

    private static final String LOG_TAG = ChildrenLoader.class.getSimpleName();
    /**
     * Used as the database context in store.
     */
    private Activity activity;
    private Callback callback;

    public ChildrenLoader(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void loadChildren(TornetiaUser tornetiaUser) {
        // The reply arrives in onTaskFinished.
        new GetRequest(this).execute("users/children?user_id=" + tornetiaUser.getId()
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
        List<Child> children;
        try {
            JSONObject response = new JSONObject(result);
            // getBoolean throws when "success" is missing, so a missing key ends in the catch just
            // like a false flag.
            if (!response.getBoolean("success")) {
                callback.onFinished(null);
                return;
            }
            children = store(activity, response.getJSONArray("children"));
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
            callback.onFinished(null);
            return;
        }
        // The callback runs outside the try, so an exception it throws is not caught here and
        // cannot cause a second call with null.
        callback.onFinished(children);
    }

    /**
     * Replaces the local table with the given children and returns them as a list.
     */
    public static List<Child> store(Activity activity, JSONArray array) throws Exception {
        // Every entry is parsed before the table is touched, so a bad entry throws before
        // clearTable and the old rows remain.
        List<Child> children = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            children.add(new Child(array.getJSONObject(i)));
        }
        ChildContractor contractor = new ChildContractor(activity);
        contractor.open();
        // Clearing first makes the table an exact copy of the array; an empty array leaves the
        // table empty.
        contractor.clearTable();
        for (Child child : children) {
            contractor.insertItem(child);
        }
        return children;
    }

    public interface Callback {
        void onFinished(List<Child> children);
    }
}
