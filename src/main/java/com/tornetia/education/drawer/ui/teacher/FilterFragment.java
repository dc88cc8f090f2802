/*
 * Teacher search filter screen. onCreateView finds the views, reads the country list from the
 * asset "curriculum/countries.json", puts an "all countries" entry in front and fills the country
 * spinner. Choosing a country loads that country's stages.json from a folder picked by position
 * and fills the grade spinner; choosing the first entry hides the grade spinner. The search button
 * opens TeacherListFragment and puts only the chosen Country into its arguments, and only when the
 * first entry is not selected.
 */
package com.tornetia.education.drawer.ui.teacher;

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

public class FilterFragment extends RootFragment implements View.OnClickListener{

    private static final String LOG_TAG = FilterFragment.class.getSimpleName();
    Button search_btn;
    Spinner country_spinner, grade_spinner, subject_spinner;
    SpinnerAdapter country_adapter, grade_adapter, subject_adapter;
    List<Grade> grades;
    List<Subject> subjects;
    Country[] countries;
    /**
     * Spinner position i maps to countries_folders[i - 1], so the order of countries.json has to
     * match this array. A position past its end throws, and the country listener catches and logs
     * that exception.
     */
    String[] countries_folders = { "egypt", "syria", "saudi", "algerie", "kuwait" };
    ActivityToFragmentCommunicator activityToFragmentCommunicator;
    public FilterFragment() {
        setFragmentTitle("ابحث عن معلم");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_filter_teachers, container, false);

        initUI( view );
        // Any load or parse failure is logged and the view is still returned, with the country
        // spinner left unfilled.
        try {
            parseCountries( getCountries() );
        }catch(Exception e){
            Log.e(LOG_TAG, "Error " + e);
        }

        sendAnalytics( getClass() );

        return view;
    }

    /**
     * subject_spinner is not looked up here, so it stays null; the country listener checks for
     * null before hiding it.
     */
    private void initUI( View view ) {
        search_btn = view.findViewById(R.id.search_btn);
        search_btn.setTypeface(typeface);
        search_btn.setOnClickListener(this);

        country_spinner = view.findViewById(R.id.country_spinner);
        grade_spinner = view.findViewById(R.id.grade_spinner);
    }

    @Override
    public void onClick(View v) {
        switch( v.getId() ) {
            case R.id.search_btn:
                Bundle fragBundle = new Bundle();
                // Spinner positions index countries directly, because countries[0] is the "all
                // countries" entry.
                int selectedCountry = country_spinner.getSelectedItemPosition();
                // Position 0 means all countries, so no filter is passed
                if (selectedCountry != 0 )
                    fragBundle.putParcelable("country", countries[selectedCountry]);

                // The host activity must implement ActivityToFragmentCommunicator, or this cast
                // throws ClassCastException.
                activityToFragmentCommunicator = (ActivityToFragmentCommunicator)getActivity();
                Fragment listFragment = new TeacherListFragment();
                listFragment.setArguments(fragBundle);
                activityToFragmentCommunicator.displayFragment( listFragment );
                activityToFragmentCommunicator.pushFragment( this );
                break;

        }
    }


    private JSONArray getCountries() throws Exception {
        String jsonStr = CommonUtils.loadJSONFromAsset(getActivity() , "curriculum/countries.json");
        // new JSONArray throws JSONException if the text is not a JSON array.
        return new JSONArray(jsonStr);
    }


    /**
     * For example, country 2 loads "curriculum/saudi/stages.json" and returns its "stages" array.
     */
    private JSONArray getGrades( int country ) throws Exception {
        String jsonStr = CommonUtils.loadJSONFromAsset(getActivity(),
                new StringBuilder("curriculum/")
                        .append( countries_folders[country])
                        .append("/stages.json")
                        .toString());
        JSONObject grades = new JSONObject(jsonStr);
        return grades.getJSONArray("stages");
    }

    private void setCountryAdapter() {
        // The names array runs parallel to countries, so spinner positions line up with the array
        // indices used in onClick.
        String[] countriesStr = new String[countries.length];
        for( int c = 0; c < countries.length; c++ ) {
            countriesStr[c] = countries[c].getName();
        }
        country_adapter = new StringSpinnerAdapter(getActivity(), countriesStr);
        country_spinner.setAdapter(country_adapter);
        // Preselects the first country from the file instead of "all countries".
        country_spinner.setSelection(1);
        country_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // "All countries" clears the grade adapter and hides the grade and subject
                    // spinners.
                    if ((i) == 0) {
                        grade_spinner.setAdapter(null);
                        grade_spinner.setVisibility(View.GONE);
                        if (subject_spinner != null)
                            subject_spinner.setVisibility(View.GONE);
                    }
                    else
                    {
                        // Shift by one to skip the "all countries" entry
                        JSONArray grades = getGrades( i -1 );
                        parseGrades( grades );
                    }
                }catch(Exception e){
                    Log.e(LOG_TAG, "Error " + e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void parseCountries( JSONArray jsonArrayCountry ) throws Exception{
        if( jsonArrayCountry == null )
            return;
        // One extra slot holds the default entry: a file with 5 countries gives 6 slots, and file
        // entry c goes to slot c + 1.
        countries = new Country[ jsonArrayCountry.length() + 1 ];
        // First entry stands for all countries
        Country defaultCountry = new Country();
        defaultCountry.setName("كل الدول");
        countries[0] = defaultCountry;

        for( int c = 0; c < jsonArrayCountry.length(); c++) {
            JSONObject countryObj = jsonArrayCountry.getJSONObject(c);
            // getString and getInt throw if "name" or "id" is missing; the exception propagates to
            // the catch in onCreateView.
            Country country = new Country(
                    countryObj.getString("name"),
                    countryObj.getInt("id"));
            countries[ c + 1 ] = country;
        }
        setCountryAdapter();
    }

    private void parseGrades( JSONArray jsonArrayGrades ) throws Exception {
        if (jsonArrayGrades == null)
            return;
        // The list is rebuilt on every country change, so grades from the previous country do not
        // remain.
        grades = new ArrayList<Grade>();
        // Flattens all stages: a stage with 3 grades followed by a stage with 2 gives 5 spinner
        // entries, in file order.
        for( int g = 0; g < jsonArrayGrades.length(); g++) {
            JSONObject stageObj = jsonArrayGrades.getJSONObject(g);
            JSONArray gradeArr = stageObj.getJSONArray("grades");
            for (int o = 0; o < gradeArr.length(); o++) {
                Grade grade = new Grade(
                        gradeArr.getJSONObject(o)
                );
                grades.add(grade);
            }
        }
        setGradeAdapter();
    }

    private void setGradeAdapter() {
        // Shown again after "all countries" hid it.
        grade_spinner.setVisibility(View.VISIBLE);
        String[] gradesStr = new String[grades.size()];
        for( int c = 0; c < grades.size(); c++ ) {
            gradesStr[c] = grades.get(c).getName();
        }
        // Each new adapter replaces the previous one, so the spinner always shows the grades of
        // the last country loaded.
        grade_adapter = new StringSpinnerAdapter(getActivity(), gradesStr);
        grade_spinner.setAdapter(grade_adapter);
        grade_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
}
