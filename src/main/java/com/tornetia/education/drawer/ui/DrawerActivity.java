/*
 * Main screen that swaps content fragments in R.id.frame and routes drawer choices to fragments,
 * activities or actions. onCreate loads the stored user, which decides both the drawer rows and
 * the home screen. Guests get no settings or logout rows, and a country list as their home. Drawer
 * clicks are matched by each row's title resource, so the routing does not depend on row
 * positions, which shift for guests. Back closes an open drawer first, then steps back through the
 * fragment manager's back stack, and finishes at the last entry.
 */
package com.tornetia.education.drawer.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.tornetia.education.R;
import com.tornetia.education.assessment.AssessmentActivity;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.browse.ui.fragments.CountryFragment;
import com.tornetia.education.browse.ui.fragments.userprofile.UserProfileFragment;
import com.tornetia.education.drawer.adapter.DrawerAdapter;
import com.tornetia.education.drawer.model.NavDrawerItem;
import com.tornetia.education.drawer.ui.contributor.UserListFragment;
import com.tornetia.education.drawer.ui.dashboard.Dashboard;
import com.tornetia.education.drawer.ui.dashboard.ParentDashboard;
import com.tornetia.education.drawer.ui.dashboard.StudentDashboard;
import com.tornetia.education.drawer.ui.dashboard.TeacherDashboard;
import com.tornetia.education.drawer.ui.premiumservice.PremiumService;
import com.tornetia.education.drawer.ui.settings.SettingsFragment;
import com.tornetia.education.drawer.ui.summaries.Summaries;
import com.tornetia.education.drawer.ui.teacher.FilterFragment;
import com.tornetia.education.socialmedia.ui.PostsActivity;
import com.tornetia.education.util.ActivityToFragmentCommunicator;
import com.tornetia.education.util.CommonUtils;
import com.tornetia.education.util.CustomActivity;
import com.tornetia.education.util.CustomDialogLogout;
import com.tornetia.education.util.RootFragment;
import com.tornetia.education.util.Shared;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Main shell: hosts the home screen and the other screens in R.id.frame, with the drawer menu.
 * The int extra "USER" opens that user's profile instead of the home screen.
 */
public class DrawerActivity extends CustomActivity implements ActivityToFragmentCommunicator {

    private static final String LOG_TAG = DrawerActivity.class.getSimpleName();

    private DrawerLayout drawer_layout;
    private ListView drawer_list;
    /**
     * Built once in initDrawer; its positions match the adapter's, so a click reads its title from
     * here.
     */
    private ArrayList<NavDrawerItem> navDrawerItems;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Fragments given through pushFragment; popFragment hands them back last in, first out.
     */
    private Stack<Fragment> fragments;
    /**
     * null for a guest; initDrawer and getHomeFragment both branch on it.
     */
    TornetiaUser tornetiaUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);
        setupActionBar();
        // The built-in title stays off; displayFragment shows the custom title view for screens
        // that are not dashboards.
        actionBar.setDisplayShowTitleEnabled(false);

        sendAnalytics(getClass());

        fragments = new Stack<>();

        // No stored user means a guest: user_id is left as it is.
        try {
            tornetiaUser = TornetiaUser.getCurrentUser(this);
            Shared.getInstance(this).save("user_id", tornetiaUser.getId());
        } catch (Exception e) {
            // If saving the id throws after the user has loaded, setting null here still makes the
            // session a guest's.
            tornetiaUser = null;
            Log.d(LOG_TAG, "No user " + e);
        }

        // initDrawer runs after the user is resolved, because the rows it adds depend on
        // tornetiaUser.
        initDrawer();

        if (getIntent().hasExtra("USER")) {
            // hasExtra has already been checked, so the 0 default only applies if the extra is not
            // an int.
            displayFragment(UserProfileFragment.newInstance(getIntent().getIntExtra("USER", 0)));
        } else {
            displayFragment(getHomeFragment());
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState, called after onCreate has finished, matches the toggle icon to the drawer's
        // open or closed state.
        drawerToggle.syncState();
    }

    private void initDrawer() {
        drawer_layout = findViewById(R.id.drawer_layout);
        drawer_list = findViewById(R.id.drawer_list);

        drawerToggle = new ActionBarDrawerToggle(this, drawer_layout, toolbar, R.string.shell_open, R.string.shell_close);
        drawer_layout.addDrawerListener(drawerToggle);

        navDrawerItems = new ArrayList<>();
        navDrawerItems.add(new NavDrawerItem(R.string.home, android.R.drawable.ic_menu_myplaces));
        navDrawerItems.add(new NavDrawerItem(R.string.shell_browse, android.R.drawable.ic_menu_view));
        navDrawerItems.add(new NavDrawerItem(R.string.post_activity_title, android.R.drawable.ic_menu_edit));
        navDrawerItems.add(new NavDrawerItem(R.string.summaries, android.R.drawable.ic_menu_agenda));
        navDrawerItems.add(new NavDrawerItem(R.string.premium_service, android.R.drawable.star_big_on));
        navDrawerItems.add(new NavDrawerItem(R.string.best_contributors, android.R.drawable.ic_menu_sort_by_size));
        navDrawerItems.add(new NavDrawerItem(R.string.shell_teachers, android.R.drawable.ic_menu_search));
        // Settings is added only for a signed-in user, so for guests every row after Teachers sits
        // one place higher.
        if (tornetiaUser != null) {
            navDrawerItems.add(new NavDrawerItem(R.string.shell_settings, android.R.drawable.ic_menu_preferences));
        }
        navDrawerItems.add(new NavDrawerItem(R.string.shell_assessment, android.R.drawable.ic_menu_help));
        navDrawerItems.add(new NavDrawerItem(R.string.about_tornetia, android.R.drawable.ic_menu_info_details));
        navDrawerItems.add(new NavDrawerItem(R.string.shell_share, android.R.drawable.ic_menu_share));
        // Logout is last and exists only for a signed-in user, who is the only one able to log
        // out.
        if (tornetiaUser != null) {
            navDrawerItems.add(new NavDrawerItem(R.string.shell_logout, android.R.drawable.ic_menu_close_clear_cancel));
        }

        drawer_list.setAdapter(new DrawerAdapter(this, navDrawerItems));
        drawer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is closed before routing, so the chosen screen is not covered.
                drawer_layout.closeDrawer(GravityCompat.START);
                onDrawerItemClick(navDrawerItems.get(position).getTitle());
            }
        });
    }

    /**
     * Home by the stored user's type: student 2, parent 5, teacher 4 and any other type; guests
     * get the country choice.
     */
    private Fragment getHomeFragment() {
        // A guest's home is the country list used for browsing.
        if (tornetiaUser == null) {
            return new CountryFragment();
        }
        switch (tornetiaUser.getUserTypeId()) {
            case 2:
                return new StudentDashboard();
            case 5:
                return new ParentDashboard();
            default:
                return new TeacherDashboard();
        }
    }

    /**
     * Each case either shows a fragment in the frame or starts an activity, share or dialog. The
     * latter three leave the frame and its back stack as they are.
     */
    private void onDrawerItemClick(int title) {
        switch (title) {
            case R.string.home:
                // The home is built anew each time from the user loaded in onCreate.
                displayFragment(getHomeFragment());
                break;
            case R.string.shell_browse:
                displayFragment(new CountryFragment());
                break;
            case R.string.post_activity_title:
                startActivity(new Intent(this, PostsActivity.class));
                break;
            case R.string.summaries:
                displayFragment(new Summaries());
                break;
            case R.string.premium_service:
                displayFragment(PremiumService.newInstance());
                break;
            case R.string.best_contributors:
                displayFragment(new UserListFragment());
                break;
            case R.string.shell_teachers:
                displayFragment(new FilterFragment());
                break;
            case R.string.shell_settings:
                displayFragment(new SettingsFragment());
                break;
            case R.string.shell_assessment:
                startActivity(new Intent(this, AssessmentActivity.class));
                break;
            case R.string.about_tornetia:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.string.shell_share:
                CommonUtils.share(this);
                break;
            case R.string.shell_logout:
                new CustomDialogLogout(this).show();
                break;
            // Unknown titles are ignored.
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press first, so back never changes the screen behind an
        // open drawer.
        if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
            drawer_layout.closeDrawer(GravityCompat.START);
            return;
        }
        // The last screen is never popped to an empty frame: the activity closes instead.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            // Only the back stack pop matters here. The returned fragment is discarded, and the
            // fragments stack shrinks by one when it is not empty.
            popFragment();
        }
    }

    @Override
    public void displayFragment(Fragment fragment) {
        // A null fragment is ignored, so callers can pass one that may be null.
        if (fragment == null) {
            return;
        }
        // Dashboards show the logo themselves; other screens show their title.
        if (!(fragment instanceof Dashboard)) {
            title_view.setVisibility(View.VISIBLE);
            logo_view.setVisibility(View.GONE);
            if (fragment instanceof RootFragment) {
                // Only RootFragment screens supply a title; other screens keep the title shown
                // before them.
                setCustomTitle(((RootFragment) fragment).getFragmentTitle());
            }
        }
        initFragment(R.id.frame, fragment);
    }

    @Override
    public void pushFragment(Fragment fragment) {
        // Pushed fragments come back only through popFragment.
        fragments.push(fragment);
    }

    /**
     * Drops the shown screen from the back stack and returns the last pushed one, if any.
     */
    @Override
    public Fragment popFragment() {
        // The back stack is popped even when the fragments stack is empty, so every call steps one
        // screen back.
        getSupportFragmentManager().popBackStack();
        if (fragments.isEmpty()) {
            return null;
        }
        return fragments.pop();
    }
}
