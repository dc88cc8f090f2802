/*
 * Final curriculum step: shows the chosen grade and country and waits for a language button.
 * onClick posts the user id, the grade id and the language code. onPostRequestFinished builds a
 * Curriculum from the returned "grade" object, stores it on the current user, then starts
 * DrawerActivity with CLEAR_TOP and finishes the host activity. The country and grade arrive as
 * Parcelable arguments from newInstance, and onCreateView reads both.
 */
package com.tornetia.education.curriculum.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tornetia.education.R;
import com.tornetia.education.api.ConnectionResponse;
import com.tornetia.education.api.PostRequest;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.browse.model.Country;
import com.tornetia.education.browse.model.Grade;
import com.tornetia.education.curriculum.model.Curriculum;
import com.tornetia.education.drawer.ui.DrawerActivity;
import com.tornetia.education.util.M;
import com.tornetia.education.util.RootFragment;

import org.json.JSONObject;

/**
 * Last step of AddCurriculumActivity: the teaching language. Saves grade and language on the
 * server, stores the returned grade as the user's curriculum and returns to the home.
 */
public class LanguageSelectionFragment extends RootFragment implements View.OnClickListener, PostRequest.Callback {

    private static final String LOG_TAG = LanguageSelectionFragment.class.getSimpleName();

    /**
     * Used only for the heading. The curriculum that gets saved comes from the server's reply, not
     * from this object.
     */
    private Country country;
    /**
     * Its id is the grade_id that gets posted.
     */
    private Grade grade;
    private Button arabic_btn, english_btn;
    private ProgressBar progress_bar;

    /**
     * Arguments are kept when the fragment is recreated, unlike constructor parameters, so the
     * choice survives a configuration change.
     */
    public static LanguageSelectionFragment newInstance(Country country, Grade grade) {
        LanguageSelectionFragment fragment = new LanguageSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("country", country);
        bundle.putParcelable("grade", grade);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments are required, because onCreateView reads grade and country with no null
        // check.
        if (getArguments() != null) {
            country = getArguments().getParcelable("country");
            grade = getArguments().getParcelable("grade");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_add_curriculum_language, container, false);
        TextView msg = rootView.findViewById(R.id.language_msg);
        msg.setText(grade.getName() + " - " + country.getName());
        msg.setTypeface(typeface);
        arabic_btn = rootView.findViewById(R.id.arabic_btn);
        english_btn = rootView.findViewById(R.id.english_btn);
        progress_bar = rootView.findViewById(R.id.progress_bar);
        arabic_btn.setTypeface(typeface);
        english_btn.setTypeface(typeface);
        arabic_btn.setOnClickListener(this);
        english_btn.setOnClickListener(this);
        sendAnalytics(getClass());
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, and any view other than the Arabic button means
        // English.
        String language = v.getId() == R.id.arabic_btn ? "ar" : "en";
        try {
            // If the current user cannot be loaded, or its id is not numeric, the catch logs the
            // error and nothing is posted.
            TornetiaUser tornetiaUser = TornetiaUser.getCurrentUser(getActivity());
            JSONObject body = new JSONObject();
            body.put("apiKey", "YOUR_API_KEY");
            body.put("user_id", Integer.parseInt(tornetiaUser.getId()));
            body.put("grade_id", grade.getId());
            body.put("language", language);
            PostRequest postRequest = new PostRequest(this);
            postRequest.setContentType(PostRequest.ContentType.JSON);
            postRequest.execute("users/update-curriculum", body.toString());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
        }
    }

    @Override
    public void onPostRequestStarted() {
        // Both buttons are disabled so that only one language is posted per request.
        arabic_btn.setEnabled(false);
        english_btn.setEnabled(false);
        progress_bar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostRequestFinished(ConnectionResponse response) {
        // The reply can arrive after the fragment has left its activity. getActivity() is then
        // null, and the views and the host are not touched.
        if (getActivity() == null) {
            return;
        }
        arabic_btn.setEnabled(true);
        english_btn.setEnabled(true);
        progress_bar.setVisibility(View.GONE);
        // A null result means no reply was read; the buttons are already usable again for a retry.
        if (response.getResult() == null) {
            M.showToast(getActivity(), getString(R.string.connection_error));
            return;
        }
        try {
            JSONObject result = new JSONObject(response.getResult());
            // getBoolean throws when "success" is missing, which ends in the catch with the
            // connection error.
            if (!result.getBoolean("success")) {
                M.showToast(getActivity(), result.optString("message", getString(R.string.connection_error)));
                return;
            }
            // The curriculum is rebuilt from the server's grade object, so its country comes from
            // curriculum_name and curriculum_id rather than from the Country passed in.
            Curriculum curriculum = new Curriculum(result.getJSONObject("grade"));
            // The user's stored curriculum is replaced before the home starts.
            TornetiaUser.getCurrentUser(getActivity()).updateCurriculum(getActivity(), curriculum);
            M.showToast(getActivity(), getString(R.string.saved));
            // back to a new home, which reads the new grade
            Intent intent = new Intent(getActivity(), DrawerActivity.class);
            // CLEAR_TOP drops the activities above an existing DrawerActivity, so back from the
            // new home does not return to this flow.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // The host is finished as well, in case it was not above a DrawerActivity in the task.
            getActivity().finish();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
            M.showToast(getActivity(), getString(R.string.connection_error));
        }
    }
}
