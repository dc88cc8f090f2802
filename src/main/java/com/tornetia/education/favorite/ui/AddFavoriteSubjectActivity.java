/*
 * Lets the user pick a curriculum from a fixed list, fetch its grades, fetch one grade's subjects,
 * mark favourites, and post the chosen subject ids to the server. Favourites stored on the device
 * are loaded into `marked` at creation. Picking a country sends the grade request, which reports
 * back to this activity's own callback methods. Picking a grade sends a subject request with its
 * own callback, which merges the server's list with `marked`. Row taps edit both lists, and a
 * successful save replaces the device table with the server's reply and closes the screen.
 */
package com.tornetia.education.favorite.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.api.ConnectionResponse;
import com.tornetia.education.api.GetRequest;
import com.tornetia.education.api.PostRequest;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.browse.model.Country;
import com.tornetia.education.browse.model.Grade;
import com.tornetia.education.drawer.adapter.settings.favorite.FavoriteSubjectAdapter;
import com.tornetia.education.drawer.adapter.settings.spinner.StringSpinnerAdapter;
import com.tornetia.education.drawer.model.FavoriteSubject;
import com.tornetia.education.favorite.database.SubjectContractor;
import com.tornetia.education.util.CustomActivity;
import com.tornetia.education.util.M;
import com.tornetia.education.util.ViewHolderClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity listens in several roles: clicks on the save and reload buttons, taps on recycler
 * rows, replies to the grade request, and selections on the grade spinner. The country spinner
 * uses a separate anonymous listener.
 */
public class AddFavoriteSubjectActivity extends CustomActivity
        implements View.OnClickListener, ViewHolderClickListener, GetRequest.Callback,
        AdapterView.OnItemSelectedListener {

    private static final String LOG_TAG = AddFavoriteSubjectActivity.class.getSimpleName();
    /**
     * Backs the recycler view, and row positions index into it. Each subject load replaces it, so
     * favourites picked under an earlier grade live on only through `marked`.
     */
    private List<FavoriteSubject> subjects;
    /**
     * Holds the favourites chosen so far, matched to `subjects` by id rather than by object. Every
     * add or remove on a row changes it.
     */
    private List<FavoriteSubject> marked;
    private RecyclerView.Adapter recyclerAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private Button save_btn;
    private TextView msg1, msg2, msg3;
    SpinnerAdapter stringSpinnerAdapter;
    SpinnerAdapter gradeSpinnerAdapter;
    SubjectContractor subjectContractor;
    TornetiaUser tornetiaUser;
    Typeface typeface;
    Spinner curriculum_grade, curriculum_country;
    Grade grade;
    /**
     * Filled from the grade reply; `grades[i]` is shown at spinner position i + 1 because the
     * prompt row sits at position 0.
     */
    Grade[] grades;
    Country country;
    Country[] countries;

    ProgressBar progress_bar;
    LinearLayout linear_layout;
    TextView progress_msg;
    Button reload_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_favorite_subject);
        setupActionBar();
        setCustomTitle(R.string.title_activity_add_fav_subject);
        subjects = new ArrayList<>();
        marked = new ArrayList<>();
        subjectContractor = new SubjectContractor(this);
        // The contractor is opened here and left open, because `findItem`, `loadData`,
        // `clearTable` and `insertItem` are called later while the screen is in use.
        subjectContractor.open();
        // Replaces the empty list created just above with the stored favourites.
        marked = subjectContractor.loadData();
        // Must run before `initUI`, which reads `countries` to build the curriculum spinner.
        setupData();
        initUI();
        sendAnalytics(getClass());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private void setupData() {
        countries = new Country[6];
        countries[0] = new Country("مصر",R.drawable.ic_flag_eg,1,"المنهح المصرى");
        countries[1] = new Country("السعودية",R.drawable.ic_flag_sa,3,"المنهج السعودى");
        countries[2] = new Country("سوريا",R.drawable.ic_flag_syr,2,"المنهج السورى");
        countries[3] = new Country("الجزائر",R.drawable.ic_flag_alg,5,"المنهج الجزائرى");
        countries[4] = new Country("الكويت",R.drawable.ic_flag_kuw,7,"المنهج الكويتى");
        countries[5] = new Country("تعليم حر",0,6,"تعليم حر");

    }

    protected void initUI() {
        typeface = Typeface.createFromAsset(getAssets(), "fonts/jf_flat_regular.ttf");
        recyclerView = findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        msg1 = findViewById(R.id.msg1);
        msg2 = findViewById(R.id.msg2);
        msg3 = findViewById(R.id.msg3);
        save_btn = findViewById(R.id.save_btn);
        curriculum_grade = findViewById(R.id.spinner_grades);
        curriculum_country =findViewById(R.id.spinner_countries);

        linear_layout = findViewById(R.id.progress_layout);
        progress_bar = findViewById(R.id.progress_bar);
        progress_msg = findViewById(R.id.progress_msg);
        reload_btn = findViewById(R.id.reload_btn);
        // The progress panel stays hidden until a request starts or fails.
        linear_layout.setVisibility(View.GONE);


        msg1.setTypeface(typeface);
        msg2.setTypeface(typeface);
        msg3.setTypeface(typeface);
        save_btn.setTypeface(typeface);
        reload_btn.setTypeface(typeface);
        progress_msg.setTypeface(typeface);

        reload_btn.setVisibility(View.GONE);
        List<String> list = new ArrayList<>();
        // The prompt row takes position 0, so spinner position p maps to `countries[p - 1]`. For
        // example, position 2 selects `countries[1]`.
        list.add("اختر منهج");

        for (int i = 0; i < countries.length; i++) {
            if (countries[i] != null) {
                list.add(countries[i].getCourse());
            }
        }
        String[] spinnerArray = list.toArray(new String[list.size()]);
        stringSpinnerAdapter = new StringSpinnerAdapter(this, spinnerArray);
        curriculum_country.setAdapter(stringSpinnerAdapter);
        curriculum_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt row, which the spinner also reports when it first lays
                // out; skipping it means no request is sent until a real curriculum is chosen.
                if (position > 0) {
                    country = countries[position - 1];
                    loadGrades();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        save_btn.setOnClickListener(this);
    }

    protected void loadGrades() {
        // The query carries the chosen country's id; the second entry gives
        // `grades/?country_id=3...`. The reply arrives in this activity's `onTaskFinished`.
        new GetRequest(this).execute("grades/?country_id=" + country.getId()
                + "&&apiKey=YOUR_API_KEY");
    }

    @Override
    public void onClickRecyclerView(View view, Object object) {
        // The tapped object is cast to Integer and used as an index into `subjects`, so it must be
        // a position in the list currently shown.
        int position = ((Integer) object).intValue();
        boolean exist = false;
        // Works as a toggle. A favourite row has its first id match removed from `marked`; a plain
        // row is added to `marked` unless its id is already there.
        if (subjects.get(position).isFavorite()) {
            /* Remove from marked subjects */
            for (int check = 0; check < marked.size(); check++) {
                if (marked.get(check).getId()==(subjects.get(position).getId())) {
                    marked.remove(check);
                    break;
                }
            }
            subjects.get(position).setFavorite(false);
        } else {
            for (int check = 0; check < marked.size(); check++) {
                if (marked.get(check).getId()==(subjects.get(position).getId())) {
                    exist = true;
                    break;
                }
            }
            // The check avoids a duplicate, since a shown row can already be in `marked`. Rows
            // appended from `marked` by the subject load are the very same objects.
            if (exist == false) {
                /* Add to marked subjects */
                marked.add(subjects.get(position));
            }
            subjects.get(position).setFavorite(true);
        }
        // Refreshes every row, because the tapped row's favourite flag changed.
        recyclerAdapter.notifyDataSetChanged();
    }

    private void initCardView(List<FavoriteSubject> subjects) {
        // A new adapter is built for each loaded list, bound to the current `subjects` instance.
        recyclerAdapter = new FavoriteSubjectAdapter(this, subjects, this);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(recyclerAdapter);
        linear_layout.setVisibility(View.GONE);
        msg3.setVisibility(View.VISIBLE);
        save_btn.setVisibility(View.VISIBLE);

    }

    @Override
    public void onTaskStarted() {
        // Runs only for grade requests. Hiding the grade spinner here is what tells `onClick` that
        // a reload should repeat the grade request.
        curriculum_grade.setVisibility(View.GONE);
        save_btn.setVisibility(View.GONE);
        linear_layout.setVisibility(View.VISIBLE);
        progress_bar.setVisibility(View.VISIBLE);
        progress_msg.setText(getResources().getString(R.string.loading));
        reload_btn.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        msg3.setVisibility(View.GONE);

    }

    @Override
    public void onTaskFinished(String result) {
        Log.d(LOG_TAG, "ConnectionResponse " + result);
        // A null result is treated as no connection; the error view's reload button asks again.
        if (result == null) {
            // no Internet Connection
            noInternetConnection();
            return;
        }
        try {
            // Expects a reply shaped like `{"grades":[...]}`. A missing key or bad JSON throws,
            // and the catch below handles it.
            JSONArray gradesArray = new JSONObject(result).getJSONArray("grades");
            List<String> list = new ArrayList<>();
            list.add("اختر صف");

            // Sized to the reply, so `grades[i]` lines up with spinner position i + 1.
            grades = new Grade[gradesArray.length()];
            for (int i = 0; i < gradesArray.length(); i++) {
                Grade gradeData = new Grade(gradesArray.getJSONObject(i), true);
                grades[i] = gradeData;
                list.add(gradeData.getName());
            }
            String[] spinnerArray = list.toArray(new String[list.size()]);
            gradeSpinnerAdapter = new StringSpinnerAdapter(this, spinnerArray);
            curriculum_grade.setAdapter(gradeSpinnerAdapter);
            // The listener is attached after the adapter is set, and the position 0 it first
            // reports is ignored in `onItemSelected`.
            curriculum_grade.setOnItemSelectedListener(this);
            curriculum_grade.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            // Any parse failure shows the same error view as a lost connection. The grade spinner
            // stays hidden, so reload asks for grades again.
            noInternetConnection();
            Log.e(LOG_TAG, "Error " + ex);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
            // The offset of one matches the prompt row added when the grade list was built.
            grade = grades[position - 1];
            for (int i = 0; i < subjects.size(); i++) {
                for (int j = 0; j < marked.size(); j++) {
                    if (marked.get(j).getId() == subjects.get(i).getId()) {
                    }
                }
            }
            loadSubject();
        }

    }

    /**
     * Reads the `grade` and `country` fields, so both must already be set. The callback does not
     * hide the grade spinner, which is why reload repeats this request rather than the grade one.
     */
    private void loadSubject() {
        new GetRequest(new GetRequest.Callback() {
            @Override
            public void onTaskStarted() {
                linear_layout.setVisibility(View.VISIBLE);
                progress_bar.setVisibility(View.VISIBLE);
                progress_msg.setText(getResources().getString(R.string.loading));
                reload_btn.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);

            }

            @Override
            public void onTaskFinished(String result) {
                Log.d(LOG_TAG, "ConnectionResponse " + result);
                if (result == null) {
                    noInternetConnection();
                    return;
                }
                try {
                    JSONArray subjectsArray = new JSONObject(result).getJSONArray("subjects");
                    // Replaces the previous grade's list outright; row positions now refer to this
                    // new list.
                    subjects = new ArrayList<>();
                    for (int i = 0; i < subjectsArray.length(); i++) {
                        FavoriteSubject subject = new FavoriteSubject(subjectsArray.getJSONObject(i));
                        subject.setGradeName(grade.getName());
                        subject.setCourseName(country.getCourse());
                        // Subjects already stored on the device start out marked as favourites.
                        if (subjectContractor.findItem(subject)) {
                            subject.setFavorite(true);
                        }
                        subjects.add(subject);
                    }
                    /* Marked subjects missing from the loaded grade are appended to the list */
                    for (int i = 0; i < marked.size(); i++) {
                        boolean inGrade = false;
                        FavoriteSubject markedSubject = marked.get(i);
                        for (int j = 0; j < subjects.size(); j++) {
                            FavoriteSubject selectedSubject = subjects.get(j);
                            if (markedSubject.getId() == selectedSubject.getId()) {
                                // Server copies that match a `marked` id are flagged too, which
                                // covers picks made in this session but not yet saved.
                                subjects.get(j).setFavorite(true);
                                inGrade = true;
                                break;
                            }
                        }
                        if (inGrade == false) {
                            // The `marked` object itself is appended, so a later tap on that row
                            // changes the same object held in `marked`. For example, with marked
                            // ids {4, 9} and a grade returning {4, 5}, the list becomes 4
                            // (favourite), 5, 9 (favourite).
                            subjects.add(marked.get(i));
                        }
                    }
                    Log.d(LOG_TAG, "Marked " + marked.size());
                    initCardView(subjects);

                } catch (Exception e) {
                    Log.e(LOG_TAG, " " + e);
                    noInternetConnection();
                }
            }
        }).execute("subjects/?grade_id=" + grade.getId()
                + "&&apiKey=YOUR_API_KEY");
    }


    /**
     * The reload button reuses the activity's onClick; it repeats the grade request while the grade
     * spinner is hidden, else the subject request for the current grade.
     */
    protected void noInternetConnection() {
        progress_msg.setText(getResources().getString(R.string.connection_error));
        progress_bar.setVisibility(View.GONE);
        reload_btn.setVisibility(View.VISIBLE);
        reload_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.reload_btn:
                // A hidden grade spinner means grades were never loaded or the grade request
                // failed.
                if (curriculum_grade.getVisibility() != View.VISIBLE) {
                    loadGrades();
                } else {
                    loadSubject();
                }
                break;
            case R.id.save_btn:
                try {
                    // Exceptions from `saveChanges`, including those from looking up the user, are
                    // only logged.
                    saveChanges();
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error " + e);
                }

                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void initUser() throws Exception {
        tornetiaUser = TornetiaUser.getCurrentUser(this);
    }

    private void saveChanges() throws Exception {
        initUser();
        if (tornetiaUser == null) {
            Log.e(LOG_TAG, "ProfileData is Null");
            return;
        }

        // The device table is used only when no subject list has been loaded. In that case its
        // entries become `subjects`, and only those whose favourite flag is set are sent.
        List<FavoriteSubject> favoriteSubjects = subjectContractor.loadData();
        if (subjects == null || subjects.isEmpty()) {
            if (favoriteSubjects == null || favoriteSubjects.isEmpty()) {
                M.showToast(this, "No Favorite Subjects");
                return;
            }
            subjects = new ArrayList<>();
            subjects.addAll(favoriteSubjects);
        }


        final StringBuilder postDataString = new StringBuilder();
        postDataString.append("{\n");
        postDataString.append("\"apiKey\":\"YOUR_API_KEY\",\n");
        postDataString.append("\"user_id\":" + tornetiaUser.getId() + ",\n");
        // Favorite Subjects
        StringBuilder subjectIds = new StringBuilder();
        // With one element the general branch would read index 0 as both first and last and append
        // its id twice, so this branch handles that case alone.
        if (subjects.size() == 1) {
            if (subjects.get(0).isFavorite()) {
                subjectIds.append("" + subjects.get(0).getId());
            }
        } else {
            // For flags [true, false, true] on ids [3, 7, 8], this produces "3,8": the first id
            // without a comma, and the rest with a comma whenever text already exists.
            if (subjects.get(0).isFavorite()) {
                subjectIds.append("" + subjects.get(0).getId());
            }
            // Favourites after the first one sent are joined with a leading comma to form the JSON
            // array.
            for (int i = 1; i < subjects.size() - 1; i++) {
                FavoriteSubject favSubj = subjects.get(i);
                if (favSubj.isFavorite()) {
                    subjectIds.append((subjectIds.length() > 0 ? "," : "") + favSubj.getId());
                }
            }
            FavoriteSubject favSubj = subjects.get(subjects.size() - 1);
            if (favSubj.isFavorite()) {
                subjectIds.append((subjectIds.length() > 0 ? "," : "") + favSubj.getId());
            }
        }
        // Closes the hand-built body, for example `"subjects_id":[3,8]`. When nothing is flagged,
        // an empty array is sent.
        postDataString.append("\"subjects_id\":[" + subjectIds + "]\n");
        postDataString.append("}");

        Log.d(LOG_TAG, "saveChanges: subjects_id [" + subjectIds + "]");

        PostRequest postRequest = new PostRequest(new PostRequest.Callback() {
            @Override
            public void onPostRequestStarted() {
                Log.d(LOG_TAG, "Start Saving");
                // Disabling the button while the request runs stops a second save from being sent.
                save_btn.setEnabled(false);
                save_btn.setText(R.string.saving);
            }

            @Override
            public void onPostRequestFinished(ConnectionResponse result) {
                String response = result.getResult();
                save_btn.setEnabled(true);
                save_btn.setText(R.string.save);
                Log.d(LOG_TAG, "ConnectionResponse " + response);
                // A null result is treated as a connection error, and the button is already
                // re-enabled by this point.
                if (response == null) {
                    M.showToast(AddFavoriteSubjectActivity.this,
                            getString(R.string.connection_error));
                    return;
                }
                // The raw text is checked for the token message before any JSON parsing.
                if (response.contains("Token mismatched.")) {
                    onAuthenticationFailed();
                    return;
                }
                try {
                    JSONObject postResult = new JSONObject(response);
                    Log.d(LOG_TAG, postResult.toString(2));
                    // A reply with `success` false keeps the device table unchanged, because
                    // clearing happens only after this check.
                    if (!postResult.getBoolean("success")) {
                        M.showToast(AddFavoriteSubjectActivity.this,
                                getString(R.string.connection_error));
                        return;
                    }
                    // The server's returned subject list becomes the whole device table, so the
                    // stored favourites match the server's reply, not the list that was sent.
                    subjectContractor.clearTable();
                    JSONArray subjectData = postResult.getJSONArray("subjects");
                    for (int i = 0; i < subjectData.length(); i++) {
                        FavoriteSubject favoriteSubject = new FavoriteSubject(subjectData.getJSONObject(i));
                        subjectContractor.insertItem(favoriteSubject);
                    }
                    finish();
                    M.showToast(AddFavoriteSubjectActivity.this,
                            getString(R.string.saved));
                } catch (JSONException e) {
                    Log.e(LOG_TAG, "Error " + e);
                    M.showToast(AddFavoriteSubjectActivity.this,
                            getString(R.string.connection_error));
                }
            }
        });

        // The body is sent as JSON, matching the hand-built string.
        postRequest.setContentType(PostRequest.ContentType.JSON);
        postRequest.execute("users/update-fav-subjects",
                postDataString.toString());
    }

    protected void onAuthenticationFailed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case android.view.KeyEvent.KEYCODE_BACK:
                // The back key closes the activity without saving, so unsaved picks in `marked`
                // are dropped.
                finish();
                break;
        }
        return false;
    }

}
