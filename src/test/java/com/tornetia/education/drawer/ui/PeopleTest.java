package com.tornetia.education.drawer.ui;

import static com.tornetia.education.drawer.ui.DrawerTest.shown;
import static com.tornetia.education.drawer.ui.DrawerTest.tapEntry;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.browse.model.Country;
import com.tornetia.education.browse.ui.activity.VideoPlayer;
import com.tornetia.education.browse.ui.fragments.userprofile.UserProfileFragment;
import com.tornetia.education.browse.ui.fragments.userprofile.questions.UserProfileQuestionsFragment;
import com.tornetia.education.drawer.ui.contributor.FilterFragment;
import com.tornetia.education.drawer.ui.contributor.UserListFragment;
import com.tornetia.education.drawer.ui.teacher.TeacherListFragment;
import com.tornetia.education.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ExampleRouter;

/**
 * Profiles (a user's questions, answers and videos) and the people lists (best contributors, teachers, their filters).
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** The shell opened with the int extra "USER", as a post's author link opens it, once the profile has come. */
    private DrawerActivity profile(int userId) {
        Intent intent = new Intent(app, DrawerActivity.class).putExtra("USER", userId);
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class, intent).setup().get();
        TestServer.await(() -> activity.findViewById(R.id.content_profile).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** A guest's shell on that drawer entry, once its list has come. */
    private DrawerActivity list(String entry) {
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        tapEntry(activity, entry);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static View row(Activity activity, int id, int position) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void userExtraOpensThatProfileWithItsCounts() {
        DrawerActivity activity = profile(4);
        assertTrue(shown(activity) instanceof UserProfileFragment);
        View root = activity.getWindow().getDecorView();
        assertEquals("Tarek Teacher", text(root, R.id.user_profile_name));
        assertEquals("5", text(root, R.id.user_profile_answers));
        assertEquals("3", text(root, R.id.user_profile_videos));
        assertEquals("14", text(root, R.id.user_profile_fehmt));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tornetia_live).getVisibility());
    }

    @Test
    public void profileListsTheUsersQuestions() {
        DrawerActivity activity = profile(2);
        assertEquals("4", text(activity.getWindow().getDecorView(), R.id.user_profile_questions));
        assertEquals(View.GONE, activity.findViewById(R.id.tornetia_live).getVisibility());
        activity.findViewById(R.id.user_profile_questions).performClick();
        assertTrue(shown(activity) instanceof UserProfileQuestionsFragment);
        TestServer.await(() -> rows(activity, R.id.user_question) == 5);
        assertEquals("Sara Student", text(row(activity, R.id.user_question, 0), R.id.name));
        View second = row(activity, R.id.user_question, 2);
        assertEquals("Why do plants need sunlight?", text(second, R.id.title));
        assertEquals("Science", text(second, R.id.subject));
    }

    @Test
    public void profileListsTheUsersAnswers() {
        DrawerActivity activity = profile(4);
        activity.findViewById(R.id.user_profile_answers).performClick();
        TestServer.await(() -> rows(activity, R.id.recyclerview) == 6);
        View first = row(activity, R.id.recyclerview, 1);
        assertEquals("Which language should I learn first?", text(first, R.id.title));
        assertEquals("Python is a good first language.", text(first, R.id.answer));
    }

    @Test
    public void profileVideosPlayTheChosenPart() {
        DrawerActivity activity = profile(4);
        activity.findViewById(R.id.user_profile_videos).performClick();
        TestServer.await(() -> rows(activity, R.id.recyclerview) == 4);
        row(activity, R.id.recyclerview, 2).performClick();
        assertEquals("Bb2cD4eF6gH", shadowOf(activity).getNextStartedActivity().getStringExtra("video_id"));

        // Two parts: the user picks one in a dialog.
        row(activity, R.id.recyclerview, 1).performClick();
        AlertDialog parts = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, parts.getListView().getAdapter().getCount());
        parts.getListView().performItemClick(null, 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("kQ3tE7wLm2b", play.getStringExtra("video_id"));
    }

    @Test
    public void contributorsAreListedAndOpenTheirProfiles() {
        DrawerActivity activity = list("Best contributors");
        TestServer.await(() -> rows(activity, R.id.recyclerview) == 5);
        View first = row(activity, R.id.recyclerview, 0);
        assertEquals("Tarek Teacher", text(first, R.id.name));
        assertEquals("14 فهمت للدروس", text(first, R.id.fahemt_count));

        row(activity, R.id.recyclerview, 1).performClick();
        assertTrue(shown(activity) instanceof UserProfileFragment);
        TestServer.await(() -> activity.findViewById(R.id.content_profile).getVisibility() == View.VISIBLE);
        assertEquals("Adel Admin", text(activity.getWindow().getDecorView(), R.id.user_profile_name));
        // Back keeps the pages already loaded.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof UserListFragment);
        assertEquals(5, rows(activity, R.id.recyclerview));
    }

    @Test
    public void contributorFilterReopensTheListForACountry() {
        DrawerActivity activity = list("Best contributors");
        TestServer.await(() -> rows(activity, R.id.recyclerview) == 5);
        activity.findViewById(R.id.filter_by_btn).performClick();
        assertTrue(shown(activity) instanceof FilterFragment);
        Spinner countries = activity.findViewById(R.id.country_spinner);
        Spinner grades = activity.findViewById(R.id.grade_spinner);
        TestServer.await(() -> grades.getCount() == 3);
        assertEquals(6, countries.getCount());

        countries.setSelection(2);
        TestServer.await(() -> grades.getCount() == 2);
        activity.findViewById(R.id.search_button).performClick();
        assertTrue(shown(activity) instanceof UserListFragment);
        assertEquals("سوريا", ((Country) shown(activity).getArguments().getParcelable("country")).getName());
        TestServer.await(() -> rows(activity, R.id.recyclerview) == 5);
        // The filter was taken off the back stack: back returns to the unfiltered list.
        activity.onBackPressed();
        assertNull(shown(activity).getArguments());
    }

    @Test
    public void teacherFilterOpensTheTeacherList() {
        DrawerActivity activity = list("Teachers");
        assertEquals("ابحث عن معلم", text(activity.getWindow().getDecorView(), R.id.toolbar_title));
        Spinner grades = activity.findViewById(R.id.grade_spinner);
        TestServer.await(() -> grades.getCount() == 3);
        ((Spinner) activity.findViewById(R.id.country_spinner)).setSelection(0);
        TestServer.await(() -> grades.getVisibility() == View.GONE);

        activity.findViewById(R.id.search_btn).performClick();
        assertTrue(shown(activity) instanceof TeacherListFragment);
        assertFalse(shown(activity).getArguments().containsKey("country"));
        assertEquals("معلمين نفهم", text(activity.getWindow().getDecorView(), R.id.toolbar_title));
        TestServer.await(() -> rows(activity, R.id.recyclerview) == 5);
        assertEquals("Tarek Teacher", text(row(activity, R.id.recyclerview, 0), R.id.name));
    }

    @Test
    public void failedListShowsTheErrorPanelAndReloadWorks() {
        DrawerActivity activity = profile(4);
        String server = System.getProperty(ExampleRouter.SERVER_PROPERTY);
        System.setProperty(ExampleRouter.SERVER_PROPERTY, "127.0.0.1:1");
        try {
            activity.findViewById(R.id.user_profile_videos).performClick();
            TestServer.await(() -> activity.findViewById(R.id.reload_btn).getVisibility() == View.VISIBLE);
        } finally {
            System.setProperty(ExampleRouter.SERVER_PROPERTY, server);
        }
        assertEquals(activity.getString(R.string.connection_error), text(activity.getWindow().getDecorView(), R.id.progress_msg));
        assertEquals(View.GONE, activity.findViewById(R.id.data_frame).getVisibility());

        activity.findViewById(R.id.reload_btn).performClick();
        TestServer.await(() -> rows(activity, R.id.recyclerview) == 4);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_layout).getVisibility());
    }
}
