/*
 * Builds a filter screen for the user list from bundled JSON assets. The country spinner gets an
 * "all countries" entry followed by the countries from countries.json. Picking a real country
 * reads that country's stages file and lists the grades of every stage in the grade spinner.
 * Pressing search pops this screen and shows a new UserListFragment. Its arguments carry the
 * chosen Country under "country", or nothing when "all countries" is chosen.
 */
package com.tornetia.education.drawer.ui.contributor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tornetia.education.R;
import com.tornetia.education.browse.model.Country;
import com.tornetia.education.browse.model.Grade;
import com.tornetia.education.browse.model.Subject;
import com.tornetia.education.drawer.adapter.settings.spinner.StringSpinnerAdapter;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.CommonUtils;
import com.tornetia.education.util.RootFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilterFragment extends RootFragment implements View.OnClickListener {
    private static final String LOG_TAG = FilterFragment.class.getSimpleName();
    ActivityToFragmentCommunicator activityToFragmentCommunicator;
    /**
     * Flattened grades of every stage of the selected country. The list is rebuilt on each country
     * selection and read in this order by setGradeAdapter, so its indices match grade spinner
     * positions.
     */
    List<Grade> grades;
    Spinner country_spinner, grade_spinner, subject_spinner;

    // For Country spinner
    Country[] countries;
    SpinnerAdapter country_adapter;

    // For Grade spinner
    SpinnerAdapter grade_adapter;

    // For Subject spinner
    SpinnerAdapter subject_adapter;

    List<Subject> subjects;

    /**
     * Asset folder per country, indexed by spinner position minus one: position 2 reads
     * curriculum/ + countries_folders[1] + /stages.json. The order has to line up with the entries
     * in countries.json. A selected position past the end of this array throws inside the
     * selection listener, where it is only logged.
     */
    String[] countries_folders = {
            "egypt",
            "syria",
            "saudi",
            "algerie",
            "kuwait",
    };

    Button search_button;

    public FilterFragment() {

    }

    public static FilterFragment newInstance() {
        return new FilterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_filter_teachers, container, false);

        setFragmentTitle("عرض بـ ");
        initUI(view);

        // Countries are read from assets synchronously while the view is created. Any failure
        // while reading or parsing is dropped here, and the country spinner then gets no adapter.
        try {
            JSONArray array = getCountries();
            parseCountries(array);
        } catch (Exception e) {

        }
        sendAnalytics(getClass());
        return view;
    }

    private void initUI(View view) {
        search_button = view.findViewById(R.id.search_button);
        search_button.setTypeface(typeface);
        search_button.setOnClickListener(this);

        country_spinner = view.findViewById(R.id.country_spinner);
        grade_spinner = view.findViewById(R.id.grade_spinner);
        subject_spinner = view.findViewById(R.id.subject_spinner);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.search_button:
                Bundle bundle = new Bundle();

                // Position 0 is the all-countries entry built in parseCountries, so nothing is put
                // under "country" and UserListFragment.onCreate ends up with no country filter.
                // Any other position passes the matching element, e.g. position 2 passes
                // countries[2], the second entry of countries.json.
                int country_position = country_spinner.getSelectedItemPosition();
                if (country_position != 0) {
                    bundle.putParcelable("country", countries[country_position]);
                }

                // The host activity has to implement ActivityToFragmentCommunicator, otherwise
                // this cast throws ClassCastException.
                activityToFragmentCommunicator = (ActivityToFragmentCommunicator) getActivity();
                activityToFragmentCommunicator.popFragment();

                Fragment fragment = new UserListFragment();
                fragment.setArguments(bundle);
                activityToFragmentCommunicator.displayFragment(fragment);
                break;

            default:
                break;
        }
    }

    /**
     * Expects a top-level JSON array whose elements carry the "name" and "id" keys that
     * parseCountries reads.
     */
    private JSONArray getCountries() throws Exception {
        String data = CommonUtils.loadJSONFromAsset(getActivity(), "curriculum/countries.json");
        return new JSONArray(data);
    }

    /**
     * position is a zero-based index into countries_folders, not a spinner position. The file has
     * to be an object whose "stages" member is an array.
     */
    private JSONArray getGrades(int position) throws Exception {

        String data = CommonUtils.loadJSONFromAsset(getActivity(), "curriculum/" + countries_folders[position] + "/stages.json");
        JSONObject object = new JSONObject(data);

        return object.getJSONArray("stages");
    }

    private void setCountryAdapter() {
        // Titles stay index-aligned with countries, so a spinner position is also the index into
        // countries used in onClick.
        String[] titles = new String[countries.length];
        for (int i = 0; i < countries.length; i++) {
            titles[i] = countries[i].getName();
        }

        country_adapter = new StringSpinnerAdapter(getActivity(), titles);

        country_spinner.setAdapter(country_adapter);
        // Selection 1 is the first country read from the file, so the screen starts on a real
        // country rather than on all countries.
        country_spinner.setSelection(1);

        country_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // All countries: the grade spinner is emptied and both dependent spinners are
                    // hidden. setGradeAdapter makes the grade spinner visible again when a real
                    // country is chosen.
                    if (position == 0) {
                        grade_spinner.setAdapter(null);
                        grade_spinner.setVisibility(View.GONE);
                        subject_spinner.setVisibility(View.GONE);
                        return;
                    }
                    // Shifted by one because countries_folders has no slot for the all-countries
                    // entry at position 0.
                    JSONArray array = getGrades(position - 1);
                    parseGrades(array);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "Error " + e);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Allocates one extra slot. Index 0 is a synthetic entry that has only a name, and JSON
     * element i is stored at index i + 1. A null array leaves countries as it was and sets no
     * adapter. A missing "name" or "id" throws JSONException before the adapter is set.
     */
    private void parseCountries(JSONArray array) throws Exception {
        if (array == null) {
            return;
        }
        countries = new Country[array.length() + 1];
        Country all_arabs = new Country();
        all_arabs.setName("كل الدول");
        countries[0] = all_arabs;

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Country country = new Country(object.getString("name"), object.getInt("id"));
            countries[i + 1] = country;
        }

        setCountryAdapter();
    }

    /**
     * Each stage's "grades" array is appended in stage order. For example, two stages holding 3
     * and 4 grades give a spinner of 7 entries, the first stage's grades first. Grades from an
     * earlier country are dropped because the list is replaced.
     */
    private void parseGrades(JSONArray array) throws Exception {
        if (array == null) {
            return;
        }

        grades = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            JSONArray grade_array = object.getJSONArray("grades");

            for (int j = 0; j < grade_array.length(); j++) {
                Grade grade = new Grade(grade_array.getJSONObject(j));
                grades.add(grade);
            }

        }

        setGradeAdapter();

    }

    private void setGradeAdapter() {
        // Shown again after "all countries" hid it.
        grade_spinner.setVisibility(View.VISIBLE);
        // An empty grade list still leaves a visible spinner, just with no entries.
        String[] titles = new String[grades.size()];
        for (int i = 0; i < grades.size(); i++) {
            titles[i] = grades.get(i).getName();
        }

        grade_adapter = new StringSpinnerAdapter(getActivity(), titles);

        grade_spinner.setAdapter(grade_adapter);
        grade_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private JSONArray getSubjects(int position) throws Exception {

        String data = CommonUtils.loadJSONFromAsset(getActivity(), "curriculum/" + countries_folders[position] + "/stages.json");
        JSONObject object = new JSONObject(data);

        return object.getJSONArray("stages");
    }

    private void parseSubjects(JSONArray array) throws Exception {
        if (array == null) {
            return;
        }

        subjects = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            JSONArray subject_array = object.getJSONArray("subjects");

            for (int j = 0; j < subject_array.length(); j++) {
                Subject subject = new Subject(subject_array.getJSONObject(j));
                subjects.add(subject);
            }

        }

        setGradeAdapter();

    }

    private void setSubjectAdapter() {
        subject_spinner.setVisibility(View.VISIBLE);
        String[] titles = new String[grades.size()];
        for (int i = 0; i < grades.size(); i++) {
            titles[i] = grades.get(i).getName();
        }

        subject_adapter = new StringSpinnerAdapter(getActivity(), titles);

        subject_spinner.setAdapter(grade_adapter);
        subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
