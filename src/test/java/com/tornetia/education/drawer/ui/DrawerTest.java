/*
 * Robolectric tests of the DrawerActivity shell, run against the local test server, which is
 * started before each test. The drawer's titles are read by inflating each adapter row, and
 * entries are tapped through the ListView's own click path. Where an entry leads is judged by the
 * next started activity's intent, or else by the fragment in R.id.frame. Signed-in cases store a
 * user before the activity is built so the shell sees it at creation. The static helpers shown and
 * tapEntry are also used by PeopleTest.
 */
package com.tornetia.education.drawer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tornetia.education.R;
import com.tornetia.education.Splash;
import com.tornetia.education.assessment.AssessmentActivity;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.browse.ui.fragments.CountryFragment;
import com.tornetia.education.child.database.ChildContractor;
import com.tornetia.education.drawer.ui.contributor.UserListFragment;
import com.tornetia.education.drawer.ui.dashboard.ParentDashboard;
import com.tornetia.education.drawer.ui.dashboard.StudentDashboard;
import com.tornetia.education.drawer.ui.premiumservice.PremiumService;
import com.tornetia.education.drawer.ui.settings.SettingsFragment;
import com.tornetia.education.drawer.ui.summaries.Summaries;
import com.tornetia.education.drawer.ui.teacher.FilterFragment;
import com.tornetia.education.favorite.database.SubjectContractor;
import com.tornetia.education.socialmedia.ui.PostsActivity;
import com.tornetia.education.testing.TestServer;
import com.tornetia.education.util.CustomDialogLogout;
import com.tornetia.education.util.Shared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ReplacementServer;

/**
 * The main shell: the drawer's entries for a guest and a signed-in user, where each leads, and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Application context used to store users, open the SQLite contractors and read the preference
     * that log out must clear.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Started before every test so the shell's requests get replies.
        TestServer.start();
    }

    /**
     * Flushes pending transactions first, because an entry tap commits its fragment transaction
     * later; without it findFragmentById would still return the previous screen.
     */
    static Fragment shown(DrawerActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Taps the drawer entry with that title, as a user does in the open drawer. */
    static void tapEntry(DrawerActivity activity, String title) {
        ListView list = activity.findViewById(R.id.drawer_list);
        // The title must be one of entries(activity); its index is used both as the clicked
        // position and as the item id.
        int position = entries(activity).indexOf(title);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // An always-true condition, so the call only gives TestServer.await its one check after
        // the tap before the caller inspects the result.
        TestServer.await(() -> true);
    }

    /**
     * Inflates every row fresh from the adapter (null convert view) and reads its R.id.title, so
     * the titles come from the adapter's data and not from the rows currently on screen.
     */
    static List<String> entries(DrawerActivity activity) {
        ListView list = activity.findViewById(R.id.drawer_list);
        List<String> titles = new ArrayList<>();
        for (int k = 0; k < list.getAdapter().getCount(); k++) {
            titles.add(((TextView) list.getAdapter().getView(k, null, list).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void guestAndSignedInDrawersShowTheirEntries() {
        // No stored user, so this is the guest shell: ten entries without Settings or Log out, and
        // the browse screen as home.
        DrawerActivity guest = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        assertEquals(Arrays.asList("Home", "Browse curricula", "Posts", "My summaries", "Premium services", "Best contributors",
                "Teachers", "Assessment", "About Tornetia", "Share the app"), entries(guest));
        assertTrue(shown(guest) instanceof CountryFragment);

        // Stored as the log-in stores it, without "user_id": the shell writes it for posts and questions.
        TornetiaUser.save(app, ReplacementServer.loginReply("student@tornetia.example"));
        // Built after the save so the shell reads the student at creation; the drawer then has
        // twelve entries, with Settings and Log out added.
        DrawerActivity student = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        assertEquals(Arrays.asList("Home", "Browse curricula", "Posts", "My summaries", "Premium services", "Best contributors",
                "Teachers", "Settings", "Assessment", "About Tornetia", "Share the app", "Log out"), entries(student));
        assertEquals("2", Shared.getInstance(app).load("user_id"));
    }

    @Test
    public void eachEntryOpensItsScreen() {
        // Stored before the activity is built, so the student's drawer and dashboard are the ones
        // that are shown.
        TestServer.storeUser(app, "student@tornetia.example");
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        // Each pair is a title and where it should lead: an activity class, a fragment class, or
        // for sharing the chooser action; Home comes last and must bring back StudentDashboard.
        Object[][] cases = {{"Browse curricula", CountryFragment.class}, {"Posts", PostsActivity.class},
                {"My summaries", Summaries.class}, {"Premium services", PremiumService.class},
                {"Best contributors", UserListFragment.class}, {"Teachers", FilterFragment.class},
                {"Settings", SettingsFragment.class}, {"Assessment", AssessmentActivity.class},
                {"About Tornetia", AboutActivity.class}, {"Share the app", Intent.ACTION_CHOOSER},
                {"Home", StudentDashboard.class}};
        for (Object[] c : cases) {
            tapEntry(activity, (String) c[0]);
            // getNextStartedActivity consumes the intent, so each case sees only what its own tap
            // started; null means the entry swapped a fragment into the frame instead.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Example: "Share the app" starts an intent with no component, so its action
            // ACTION_CHOOSER is compared; "Posts" has a component whose class name is
            // PostsActivity's.
            String reached = next == null ? shown(activity).getClass().getName()
                    : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
            // The title is the failure message, so a mismatch names the entry that went astray.
            assertEquals((String) c[0], c[1] instanceof Class ? ((Class<?>) c[1]).getName() : c[1], reached);
        }
    }

    @Test
    public void logOutClearsTheStoredUserAndHisTables() throws Exception {
        // A parent user, whose home screen is ParentDashboard.
        TestServer.storeUser(app, "parent@tornetia.example");
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        assertTrue(shown(activity) instanceof ParentDashboard);
        // The parent's home keeps the children and favourites it loads in SQLite.
        ChildContractor children = new ChildContractor(app);
        SubjectContractor subjects = new SubjectContractor(app);
        // The test opens its own contractors to read the tables the dashboard fills.
        children.open();
        subjects.open();
        // Waits until the tables hold 2 children and 1 subject, so the emptiness checks after log
        // out prove that existing rows were deleted.
        TestServer.await(() -> children.loadData().size() == 2 && subjects.loadData().size() == 1);

        tapEntry(activity, "Log out");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CustomDialogLogout);
        // Tapping "no" must close the dialog and leave the stored user in place, still readable
        // with its type id.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(5, TornetiaUser.getCurrentUser(app).getUserTypeId());

        tapEntry(activity, "Log out");
        // Second attempt: "yes" logs out.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Splash.class.getName(), next.getComponent().getClassName());
        // Exactly these two flags, so the splash starts in a fresh task with no shell left under
        // it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // The stored user is removed from its preference file, not only hidden.
        assertNull(app.getSharedPreferences("CURRENT_USER", Context.MODE_PRIVATE).getString("CURRENT_USER", null));
        assertTrue(children.loadData().isEmpty());
        assertTrue(subjects.loadData().isEmpty());
    }

    /** Without the Instagram app, its icon views the web profile, as the other icons view theirs. */
    @Test
    public void instagramIconViewsTheProfile() {
        // Built directly, without the shell.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.insta_about).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://www.instagram.com/ExampleAcademy/", next.getDataString());
    }
}
