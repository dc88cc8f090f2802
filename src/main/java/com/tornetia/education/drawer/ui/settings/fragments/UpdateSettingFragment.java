/*
 * Base for settings forms that post one update and close. onCreateView inflates getLayout(), then
 * runs initUser before initUI, because subclass initUI reads tornetiaUser and must set save_btn. A
 * save tap builds the body from getChanges, adds the API key and user_id, and posts it to
 * getPath(). The request callbacks disable and re-enable save_btn. A successful reply may replace
 * the stored user and then finishes the activity.
 */
package com.tornetia.education.drawer.ui.settings.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.tornetia.education.R;
import com.tornetia.education.api.ConnectionResponse;
import com.tornetia.education.api.PostRequest;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.drawer.ui.settings.SettingFragment;
import com.tornetia.education.util.M;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A settings screen with a save button that posts the changes to the server. A returned "user"
 * replaces the stored one; on success the screen closes.
 */
public abstract class UpdateSettingFragment extends SettingFragment implements PostRequest.Callback, View.OnClickListener {

    private static final String LOG_TAG = UpdateSettingFragment.class.getSimpleName();

    /**
     * Null if getCurrentUser threw; subclasses read it in initUI and saveChanges reads its id.
     */
    protected TornetiaUser tornetiaUser;
    /**
     * Assigned by each subclass's initUI; the request callbacks rely on it being set.
     */
    protected Button save_btn;

    /**
     * Server path of the update, e.g. "users/update-profile".
     */
    protected abstract String getPath();

    protected abstract int getLayout();

    /**
     * The changed values, or null when the form is not complete.
     */
    protected abstract JSONObject getChanges() throws JSONException;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(getLayout(), container, false);
        initUser();
        initUI(rootView);
        sendAnalytics(getClass());
        return rootView;
    }

    protected void initUser() {
        try {
            tornetiaUser = TornetiaUser.getCurrentUser(getActivity());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
        }
    }

    @Override
    public void onClick(View v) {
        saveChanges();
    }

    @Override
    protected void saveChanges() {
        try {
            JSONObject body = getChanges();
            // A null body means the form is incomplete: a toast is shown and nothing is sent.
            if (body == null) {
                M.showToast(getActivity(), getString(R.string.complete_data));
                return;
            }
            // Added after getChanges, so these keys replace any same-named keys a subclass put in
            // the body.
            body.put("apiKey", "YOUR_API_KEY");
            body.put("user_id", Integer.parseInt(tornetiaUser.getId()));
            PostRequest postRequest = new PostRequest(this);
            postRequest.setContentType(PostRequest.ContentType.JSON);
            postRequest.execute(getPath(), body.toString());
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Error " + e);
        }
    }

    @Override
    public void onPostRequestStarted() {
        // Disabling blocks a second tap while the request is pending.
        save_btn.setEnabled(false);
        save_btn.setText(R.string.saving);
    }

    @Override
    public void onPostRequestFinished(ConnectionResponse response) {
        if (getActivity() == null) {
            return;
        }
        // The button is restored before the reply is checked, so failures leave it usable; only a
        // detached fragment skips this.
        save_btn.setEnabled(true);
        save_btn.setText(R.string.save);
        if (response.getResult() == null) {
            onError();
            return;
        }
        try {
            JSONObject result = new JSONObject(response.getResult());
            // A refusal shows the server's message and keeps the screen open for another try.
            if (!result.getBoolean("success")) {
                M.showToast(getActivity(), result.optString("message", getString(R.string.connection_error)));
                return;
            }
            // The reply's user object replaces only the "user" key of the stored login reply, and
            // other stored keys keep their values; without "user", the stored data is left as it
            // was.
            if (result.has("user")) {
                // keep the stored login reply, with the new user in it
                JSONObject stored = new JSONObject(TornetiaUser.getUser(getActivity()));
                stored.put("user", result.getJSONObject("user"));
                TornetiaUser.save(getActivity(), stored.toString());
            }
            M.showToast(getActivity(), getString(R.string.saved));
            // The screen closes only on success.
            getActivity().finish();
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Error " + e);
            onError();
        }
    }

    @Override
    protected void onError() {
        M.showToast(getActivity(), getString(R.string.connection_error));
    }
}
