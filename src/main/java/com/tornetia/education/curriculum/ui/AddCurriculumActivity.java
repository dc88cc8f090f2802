/*
 * Walks the user through choosing a curriculum: a fixed list of countries first, then step
 * fragments shown in R.id.frame. Choosing a country hides the list and shows
 * StageSelectionFragment for that country. Steps go back through the static fragments stack, which
 * is public and shared, and onCreate replaces it at the start of each run. Back pops the pushed
 * steps first, then removes the shown step and restores the country list, and only after that
 * leaves the activity.
 */
package com.tornetia.education.curriculum.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.tornetia.education.R;
import com.tornetia.education.browse.model.Country;
import com.tornetia.education.curriculum.ui.fragment.StageSelectionFragment;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.CustomActivity;
import com.tornetia.education.util.DialogListAdapter;

import java.util.Stack;

/**
 * Sets the user's curriculum: country, then stage and grade (StageSelectionFragment), then
 * language (LanguageSelectionFragment, which saves and returns to the home).
 */
public class AddCurriculumActivity extends CustomActivity
        implements ActivityToFragmentCommunicator, AdapterView.OnItemClickListener {

    /**
     * Fragments to go back to, pushed by the steps themselves.
     */
    public static Stack<Fragment> fragments = new Stack<>();

    /**
     * Each entry pairs a display name with an id; a list position is also an index into this
     * array.
     */
    private Country[] countries;
    private ListView country_list;
    /**
     * The step now in the frame, or null while the country list shows. onBackPressed uses it to
     * tell these two states apart.
     */
    private Fragment current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_curriculum);
        setupActionBar();
        setCustomTitle(R.string.home_add_curriculum);
        // A new stack per run, because the static field would otherwise still hold steps from an
        // earlier visit.
        fragments = new Stack<>();

        // The list shows the six entries in this order, not sorted by id.
        countries = new Country[6];
        countries[0] = new Country("مصر", 1);
        countries[1] = new Country("السعودية", 3);
        countries[2] = new Country("سوريا", 2);
        countries[3] = new Country("الجزائر", 5);
        countries[4] = new Country("الكويت", 7);
        countries[5] = new Country("الامارات", 8);
        String[] names = new String[countries.length];
        for (int i = 0; i < countries.length; i++) {
            names[i] = countries[i].getName();
        }

        country_list = findViewById(R.id.country_list);
        country_list.setAdapter(new DialogListAdapter(this, names));
        country_list.setOnItemClickListener(this);
        sendAnalytics(getClass());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter was built from the names in the same order, so the position indexes
        // countries directly.
        displayFragment(StageSelectionFragment.newInstance(countries[position]));
    }

    @Override
    public void displayFragment(Fragment fragment) {
        // The list is hidden on every call, so it stays hidden whichever step is shown, including
        // one restored on back.
        country_list.setVisibility(View.GONE);
        current = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
    }

    @Override
    public void pushFragment(Fragment fragment) {
        fragments.push(fragment);
    }

    @Override
    public Fragment popFragment() {
        if (fragments.isEmpty()) {
            // Returning null tells onBackPressed there is no earlier step.
            return null;
        }
        return fragments.pop();
    }

    /**
     * Back goes to the previous step, and from the first step to the country list.
     */
    @Override
    public void onBackPressed() {
        Fragment previous = popFragment();
        if (previous != null) {
            displayFragment(previous);
        } else if (current != null) {
            // Removing the step leaves the frame empty, so current is cleared and the list shown
            // again; a second back then leaves the activity.
            getSupportFragmentManager().beginTransaction().remove(current).commit();
            current = null;
            country_list.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
