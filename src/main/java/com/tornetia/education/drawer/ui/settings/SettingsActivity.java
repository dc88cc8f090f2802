/*
 * Opens one settings screen, chosen from the launching intent's "data" position and the current
 * user's type. onCreate loads the user, picks the fragment through getFragment, shows its title
 * and places it in the frame. Types 3, 4 and 5 get the parent set, where position 2 is the child
 * screen. Type 2 and every other type get the student set, where position 2 is the study-system
 * screen. Back and any menu item close the activity.
 */
package com.tornetia.education.drawer.ui.settings;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.tornetia.education.R;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.drawer.ui.settings.fragments.ChildSettingFragment;
import com.tornetia.education.drawer.ui.settings.fragments.CurriculumSettingFragment;
import com.tornetia.education.drawer.ui.settings.fragments.EmailSettingFragment;
import com.tornetia.education.drawer.ui.settings.fragments.FavoriteSubjectsSettingFragment;
import com.tornetia.education.drawer.ui.settings.fragments.PasswordSettingFragment;
import com.tornetia.education.drawer.ui.settings.fragments.PersonalDataSettingFragment;
import com.tornetia.education.drawer.ui.settings.fragments.StudySystemSettingFragment;
import com.tornetia.education.util.CustomActivity;

public class SettingsActivity extends CustomActivity {

    private static final String LOG_TAG = SettingsActivity.class.getSimpleName();
    private TornetiaUser tornetiaUser;

    private void initUser() throws Exception {
        tornetiaUser = TornetiaUser.getCurrentUser(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Bundle.getInt returns 0 when "data" is absent, so such a launch opens the first screen,
        // personal data.
        int position = getIntent().getExtras().getInt("data");

        // Without a current user there is no screen to choose, so the activity closes.
        try {
            initUser();
        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
            finish();
            return;
        }

        setupActionBar();

        // Example: a type 3 user at position 2 gets ChildSettingFragment, and a type 2 user at the
        // same position gets StudySystemSettingFragment.
        SettingFragment fragment = getFragment(tornetiaUser, position);
        // The title is read before the fragment is attached, so it shows here only if the
        // fragment's constructor or field setup has already set it.
        title_view.setText(fragment.getFragmentTitle());
        initFragment(R.id.frame, fragment);
        sendAnalytics(getClass());
    }

    private SettingFragment getFragment(TornetiaUser tornetiaUser, int position) {
        int userTypeId = tornetiaUser.getUserTypeId();
        switch (userTypeId) {
            case 2:
                return getStudentFragment(position);
            case 3:
                return getParentFragment(position);
            case 4:
                return getParentFragment(position);
            case 5:
                return getParentFragment(position);
            default:
                return getStudentFragment(position);
        }
    }

    /**
     * Positions 0 to 5 map to six screens; any other position, such as 6 or -1, falls back to the
     * password screen.
     */
    private SettingFragment getParentFragment(int position) {
        switch (position) {
            case 0:
                return new PersonalDataSettingFragment();
            case 1:
                return new CurriculumSettingFragment();
            case 2:
                return new ChildSettingFragment();
            case 3:
                return new FavoriteSubjectsSettingFragment();
            case 4:
                return new PasswordSettingFragment();
            case 5:
                return new EmailSettingFragment();
            default:
                return new PasswordSettingFragment();
        }
    }
    /**
     * Same mapping as getParentFragment except for position 2, which opens study-system settings
     * instead of child settings.
     */
    private SettingFragment getStudentFragment(int position) {
        switch (position) {
            case 0:
                return new PersonalDataSettingFragment();
            case 1:
                return new CurriculumSettingFragment();
            case 2:
                return new StudySystemSettingFragment();
            case 3:
                return new FavoriteSubjectsSettingFragment();
            case 4:
                return new PasswordSettingFragment();
            case 5:
                return new EmailSettingFragment();
            default:
                return new PasswordSettingFragment();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item closes the screen, whichever it is.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity here, and false is returned for every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }
}
