/*
 * Lets the user add a child by typing a name and picking a grade. onCreate loads the current user
 * and sends a user with no curriculum to AddCurriculumActivity; otherwise it requests the stages
 * of the curriculum's country. onTaskFinished flattens the grades of every stage into the grades
 * list and the spinner. save posts the name and the chosen grade id, and onPostRequestFinished
 * hands the returned children array to ChildrenLoader.store before closing. The grades list and
 * the spinner positions must stay in step, offset by one prompt entry.
 */
package com.tornetia.education.child.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.tornetia.education.R;
import com.tornetia.education.api.ConnectionResponse;
import com.tornetia.education.api.GetRequest;
import com.tornetia.education.api.PostRequest;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.browse.model.Grade;
import com.tornetia.education.browse.model.Stage;
import com.tornetia.education.child.util.ChildrenLoader;
import com.tornetia.education.curriculum.ui.AddCurriculumActivity;
import com.tornetia.education.drawer.adapter.settings.spinner.StringSpinnerAdapter;
import com.tornetia.education.util.CustomActivity;
import com.tornetia.education.util.M;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a child: a name and a grade of the user's curriculum. The server replies with all the
 * user's children, which replace the local copy.
 */
public class AddChildActivity extends CustomActivity
        implements GetRequest.Callback, PostRequest.Callback, View.OnClickListener {

    private static final String LOG_TAG = AddChildActivity.class.getSimpleName();

    /**
     * Set once in onCreate and read later for the curriculum's country and the user id, so the
     * activity finishes early when it cannot be loaded.
     */
    private TornetiaUser tornetiaUser;
    /**
     * The grades of all stages, in the order the server lists them. It is null until the first
     * stages reply parses, and it is rebuilt on every reload.
     */
    private List<Grade> grades;

    private EditText child_name;
    private Spinner spinner_grades;
    private Button save_btn, reload_btn;
    private LinearLayout form_layout, progress_layout;
    private ProgressBar progress_bar;
    private TextView progress_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child);
        setupActionBar();
        setCustomTitle(R.string.home_add_child);
        initUI();
        try {
            // Without a stored user there is no id to post, so the screen closes instead of
            // showing a form.
            tornetiaUser = TornetiaUser.getCurrentUser(this);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
            finish();
            return;
        }
        // The grades come from the user's curriculum, so one must be set first.
        if (tornetiaUser.curriculum == null) {
            M.showToast(this, getString(R.string.add_grade));
            // The curriculum screen is started before this one finishes, so the user goes on to
            // set a curriculum.
            startActivity(new Intent(this, AddCurriculumActivity.class));
            finish();
            return;
        }
        // Grades load only after both checks pass, because the request URL reads the curriculum's
        // country.
        loadGrades();
        sendAnalytics(getClass());
    }

    private void initUI() {
        child_name = findViewById(R.id.child_name_edit);
        spinner_grades = findViewById(R.id.spinner_grades);
        save_btn = findViewById(R.id.save_btn);
        form_layout = findViewById(R.id.form_layout);
        progress_layout = findViewById(R.id.progress_layout);
        progress_bar = findViewById(R.id.progress_bar);
        progress_msg = findViewById(R.id.progress_msg);
        reload_btn = findViewById(R.id.reload_btn);

        child_name.setTypeface(typeface);
        save_btn.setTypeface(typeface);
        progress_msg.setTypeface(typeface);
        reload_btn.setTypeface(typeface);
        save_btn.setOnClickListener(this);
        reload_btn.setOnClickListener(this);
    }

    private void loadGrades() {
        // Asks for the stages of the curriculum's country; the reply comes back in onTaskFinished.
        new GetRequest(this).execute("stages/?country_id=" + tornetiaUser.curriculum.country.getId()
                + "&&apiKey=YOUR_API_KEY");
    }

    @Override
    public void onTaskStarted() {
        // Hides the form during every load, including a reload after an error, so a stale spinner
        // cannot be used.
        form_layout.setVisibility(View.GONE);
        progress_layout.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        progress_msg.setText(getResources().getString(R.string.loading));
        reload_btn.setVisibility(View.GONE);
    }

    @Override
    public void onTaskFinished(String result) {
        // A null result is treated as a failed connection and leads to the retry state.
        if (result == null) {
            onError();
            return;
        }
        try {
            JSONArray stages = new JSONObject(result).getJSONArray("stages");
            // Both lists are built fresh, so a reload does not append to the grades of an earlier
            // load.
            grades = new ArrayList<>();
            List<String> names = new ArrayList<>();
            // The prompt goes first, so the spinner has one more entry than grades. For example,
            // two stages with three grades each give six grades and seven names.
            names.add(getString(R.string.choose_grade));
            for (int i = 0; i < stages.length(); i++) {
                for (Grade grade : new Stage(stages.getJSONObject(i)).grades) {
                    grades.add(grade);
                    names.add(grade.getName());
                }
            }
            // Position 0 is the prompt, so position n is grades[n - 1].
            spinner_grades.setAdapter(new StringSpinnerAdapter(this, names.toArray(new String[names.size()])));
            progress_layout.setVisibility(View.GONE);
            form_layout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Any parse failure, such as a missing "stages" key, shows the same retry state as a
            // connection error.
            Log.e(LOG_TAG, "Error " + e);
            onError();
        }
    }

    private void onError() {
        // The form stays hidden and the reload button appears; tapping it calls loadGrades again.
        progress_msg.setText(getResources().getString(R.string.connection_error));
        progress_bar.setVisibility(View.GONE);
        reload_btn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload_btn:
                loadGrades();
                break;
            case R.id.save_btn:
                save();
                break;
        }
    }

    private void save() {
        // The name is trimmed, so a name made only of spaces counts as empty.
        String name = child_name.getText().toString().trim();
        int position = spinner_grades.getSelectedItemPosition();
        // Position 0 is the prompt. The check position < 1 also covers -1, which a Spinner returns
        // when nothing is selected.
        if (name.isEmpty() || position < 1) {
            M.showToast(this, getString(R.string.complete_data));
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("apiKey", "YOUR_API_KEY");
            // user_id is sent as a number, so an id that is not numeric throws here and the
            // request is not sent.
            body.put("user_id", Integer.parseInt(tornetiaUser.getId()));
            body.put("name", name);
            // position - 1 undoes the prompt offset: spinner position 3 maps to grades.get(2).
            body.put("grade_id", grades.get(position - 1).getId());
            PostRequest postRequest = new PostRequest(this);
            postRequest.setContentType(PostRequest.ContentType.JSON);
            postRequest.execute("users/add-child", body.toString());
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
        }
    }

    @Override
    public void onPostRequestStarted() {
        // While the request runs, a second tap cannot post the same child again.
        save_btn.setEnabled(false);
        save_btn.setText(R.string.saving);
    }

    @Override
    public void onPostRequestFinished(ConnectionResponse response) {
        // The button is restored before the reply is checked, so every outcome leaves it usable.
        save_btn.setEnabled(true);
        save_btn.setText(R.string.save);
        if (response.getResult() == null) {
            M.showToast(this, getString(R.string.connection_error));
            return;
        }
        try {
            JSONObject result = new JSONObject(response.getResult());
            if (!result.getBoolean("success")) {
                // A refused request shows the server's message, or the connection error text when
                // the reply has no message.
                M.showToast(this, result.optString("message", getString(R.string.connection_error)));
                return;
            }
            // The reply carries the full children list, which replaces the local table, so the
            // stored rows match the server rather than gaining a single row.
            ChildrenLoader.store(this, result.getJSONArray("children"));
            M.showToast(this, getString(R.string.saved));
            // The activity closes only after the list has been stored without an error.
            finish();
        } catch (Exception e) {
            // A reply that is not JSON, or lacks "success" or "children", ends here with the
            // connection error.
            Log.e(LOG_TAG, "Error " + e);
            M.showToast(this, getString(R.string.connection_error));
        }
    }
}
