/*
 * Robolectric tests of the profile screens and the people lists reached through DrawerActivity,
 * fed by the local test server started before each test. Helpers open the shell either on a
 * profile through the "USER" extra or on a drawer entry, then read RecyclerView rows by forcing a
 * layout pass and taking each bound view holder. Several tests point ExampleRouter's server system
 * property at an address that does not answer, and restore it in finally, to reach the error panel
 * and its reload. Others drive paging through Scrollable and the adapters' load-more callbacks,
 * counting Volley NetworkDispatcher threads to check that a list reuses its request queue and
 * stops it on leaving.
 */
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NetworkDispatcher;
import com.tornetia.education.R;
import com.tornetia.education.browse.model.Country;
import com.tornetia.education.browse.model.Question;
import com.tornetia.education.browse.model.Video;
import com.tornetia.education.browse.model.userprofile.UserProfile;
import com.tornetia.education.browse.ui.activity.VideoPlayer;
import com.tornetia.education.browse.ui.fragments.userprofile.UserProfileFragment;
import com.tornetia.education.browse.ui.fragments.userprofile.questions.UserProfileQuestionsFragment;
import com.tornetia.education.drawer.adapter.contributor.qa.QuestionAnswersAdapter;
import com.tornetia.education.drawer.adapter.contributor.videos.UserVideoAdapter;
import com.tornetia.education.drawer.ui.contributor.FilterFragment;
import com.tornetia.education.drawer.ui.contributor.UserListFragment;
import com.tornetia.education.drawer.ui.teacher.TeacherListFragment;
import com.tornetia.education.testing.TestServer;
import com.tornetia.education.util.Scrollable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.ExampleRouter;

/**
 * Profiles (a user's questions, answers and videos) and the people lists (best contributors, teachers, their filters).
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /**
     * Application context used to build the shell intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** The shell opened with the int extra "USER", as a post's author link opens it, once the profile has come. */
    private DrawerActivity profile(int userId) {
        // The user id travels as an int extra under "USER".
        Intent intent = new Intent(app, DrawerActivity.class).putExtra("USER", userId);
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class, intent).setup().get();
        // content_profile turns visible only once the profile reply is shown, so callers can read
        // the counters right away.
        TestServer.await(() -> activity.findViewById(R.id.content_profile).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** A guest's shell on that drawer entry, once its list has come. */
    private DrawerActivity list(String entry) {
        // Built without a stored user, so the drawer is the guest's.
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        tapEntry(activity, entry);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // -1 marks a missing list or one without an adapter, so await conditions such as == 5 stay
        // false until the list exists, instead of failing on a null.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static View row(Activity activity, int id, int position) {
        RecyclerView list = activity.findViewById(id);
        // A RecyclerView creates no view holders until it is measured and laid out; the 1000x6000
        // box is tall enough for the rows these tests ask for, and a position left outside it
        // would give a null holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void userExtraOpensThatProfileWithItsCounts() {
        // User 4's counters; the same 14 appears later in the contributors list.
        DrawerActivity activity = profile(4);
        assertTrue(shown(activity) instanceof UserProfileFragment);
        View root = activity.getWindow().getDecorView();
        assertEquals("Tarek Teacher", text(root, R.id.user_profile_name));
        assertEquals("5", text(root, R.id.user_profile_answers));
        assertEquals("3", text(root, R.id.user_profile_videos));
        assertEquals("14", text(root, R.id.user_profile_fehmt));
        // Shown for user 4 here and hidden for user 2 in the next test.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tornetia_live).getVisibility());
    }

    @Test
    public void profileListsTheUsersQuestions() {
        DrawerActivity activity = profile(2);
        assertEquals("4", text(activity.getWindow().getDecorView(), R.id.user_profile_questions));
        assertEquals(View.GONE, activity.findViewById(R.id.tornetia_live).getVisibility());
        activity.findViewById(R.id.user_profile_questions).performClick();
        assertTrue(shown(activity) instanceof UserProfileQuestionsFragment);
        // Five rows for a question count of four; row 0 carries the user's name rather than a
        // question.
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
        // Six rows for an answer count of five, so the first answer is at position 1.
        TestServer.await(() -> rows(activity, R.id.recyclerview) == 6);
        View first = row(activity, R.id.recyclerview, 1);
        assertEquals("Which language should I learn first?", text(first, R.id.title));
        assertEquals("Python is a good first language.", text(first, R.id.answer));
    }

    @Test
    public void profileVideosPlayTheChosenPart() {
        DrawerActivity activity = profile(4);
        activity.findViewById(R.id.user_profile_videos).performClick();
        // Four rows for a video count of three.
        TestServer.await(() -> rows(activity, R.id.recyclerview) == 4);
        // Row 2 has a single part, so it starts the player at once with that part's id.
        row(activity, R.id.recyclerview, 2).performClick();
        assertEquals("Bb2cD4eF6gH", shadowOf(activity).getNextStartedActivity().getStringExtra("video_id"));

        // Two parts: the user picks one in a dialog.
        row(activity, R.id.recyclerview, 1).performClick();
        // Row 1 has two parts, so a list dialog comes up instead of the player.
        AlertDialog parts = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, parts.getListView().getAdapter().getCount());
        // Position 1 picks the second part; the dialog's list ignores the null view.
        parts.getListView().performItemClick(null, 1, 1);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("kQ3tE7wLm2b", play.getStringExtra("video_id"));
    }

    @Test
    public void contributorsAreListedAndOpenTheirProfiles() {
        DrawerActivity activity = list("Best contributors");
        // Five contributors, the first being user 4.
        TestServer.await(() -> rows(activity, R.id.recyclerview) == 5);
        View first = row(activity, R.id.recyclerview, 0);
        assertEquals("Tarek Teacher", text(first, R.id.name));
        // The count matches user 4's profile counter, followed by fixed text.
        assertEquals("14 فهمت للدروس", text(first, R.id.fahemt_count));

        // Row 1 is the second contributor, whose profile then opens in the shell.
        row(activity, R.id.recyclerview, 1).performClick();
        assertTrue(shown(activity) instanceof UserProfileFragment);
        TestServer.await(() -> activity.findViewById(R.id.content_profile).getVisibility() == View.VISIBLE);
        assertEquals("Adel Admin", text(activity.getWindow().getDecorView(), R.id.user_profile_name));
        // Back keeps the pages already loaded.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof UserListFragment);
        // Checked without an await: the rows are there at once, so no new fetch was needed.
        assertEquals(5, rows(activity, R.id.recyclerview));
    }

    @Test
    public void contributorFilterReopensTheListForACountry() {
        DrawerActivity activity = list("Best contributors");
        TestServer.await(() -> rows(activity, R.id.recyclerview) == 5);
        // The filter replaces the list in the frame.
        activity.findViewById(R.id.filter_by_btn).performClick();
        assertTrue(shown(activity) instanceof FilterFragment);
        Spinner countries = activity.findViewById(R.id.country_spinner);
        Spinner grades = activity.findViewById(R.id.grade_spinner);
        // Three grades load for the default country; the country spinner has six entries.
        TestServer.await(() -> grades.getCount() == 3);
        assertEquals(6, countries.getCount());

        // Choosing position 2 loads that country's grades, two of them.
        countries.setSelection(2);
        TestServer.await(() -> grades.getCount() == 2);
        activity.findViewById(R.id.search_button).performClick();
        assertTrue(shown(activity) instanceof UserListFragment);
        // The chosen country reaches the list as a Parcelable argument under "country".
        assertEquals("سوريا", ((Country) shown(activity).getArguments().getParcelable("country")).getName());
        // Only the contributors of the chosen country are listed.
        TestServer.await(() -> rows(activity, R.id.recyclerview) == 1);
        assertEquals("Farid Friend", text(row(activity, R.id.recyclerview, 0), R.id.name));
        // The filter was taken off the back stack: back returns to the unfiltered list.
        activity.onBackPressed();
        // The unfiltered list was created without arguments.
        assertNull(shown(activity).getArguments());
    }

    @Test
    public void teacherFilterOpensTheTeacherList() {
        DrawerActivity activity = list("Teachers");
        // The Teachers entry opens the search first, with its own toolbar title.
        assertEquals("ابحث عن معلم", text(activity.getWindow().getDecorView(), R.id.toolbar_title));
        Spinner grades = activity.findViewById(R.id.grade_spinner);
        TestServer.await(() -> grades.getCount() == 3);
        ((Spinner) activity.findViewById(R.id.country_spinner)).setSelection(0);
        TestServer.await(() -> grades.getVisibility() == View.GONE);

        activity.findViewById(R.id.search_btn).performClick();
        assertTrue(shown(activity) instanceof TeacherListFragment);
        // With all countries chosen, the teacher list gets no "country" argument.
        assertFalse(shown(activity).getArguments().containsKey("country"));
        assertEquals("معلمين نفهم", text(activity.getWindow().getDecorView(), R.id.toolbar_title));
        // All five users are listed when no country is set.
        TestServer.await(() -> rows(activity, R.id.recyclerview) == 5);
        assertEquals("Tarek Teacher", text(row(activity, R.id.recyclerview, 0), R.id.name));
    }

    @Test
    public void failedListShowsTheErrorPanelAndReloadWorks() {
        DrawerActivity activity = profile(4);
        // Saved so it can be restored; the request is then sent where nothing answers.
        String server = System.getProperty(ExampleRouter.SERVER_PROPERTY);
        System.setProperty(ExampleRouter.SERVER_PROPERTY, "127.0.0.1:1");
        try {
            activity.findViewById(R.id.user_profile_videos).performClick();
            TestServer.await(() -> activity.findViewById(R.id.reload_btn).getVisibility() == View.VISIBLE);
        } finally {
            // Restored in finally, so the reload below and later tests reach the server even if
            // the await fails.
            System.setProperty(ExampleRouter.SERVER_PROPERTY, server);
        }
        // The error panel shows the connection error text and hides the data frame.
        assertEquals(activity.getString(R.string.connection_error), text(activity.getWindow().getDecorView(), R.id.progress_msg));
        assertEquals(View.GONE, activity.findViewById(R.id.data_frame).getVisibility());

        // With the property restored, the reload brings the four rows and hides the progress
        // panel.
        activity.findViewById(R.id.reload_btn).performClick();
        TestServer.await(() -> rows(activity, R.id.recyclerview) == 4);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_layout).getVisibility());
    }

    /** Back from another screen, a profile's videos and answers are listed again; a further page reuses the request queue, whose threads end when the list is left. */
    @Test
    public void profileListsComeBackAndPageOnOneQueue() {
        // Each case is a profile counter to tap and the row count its list reaches.
        int[][] cases = {{R.id.user_profile_videos, 4}, {R.id.user_profile_answers, 6}};
        for (int[] c : cases) {
            DrawerActivity activity = profile(4);
            activity.findViewById(c[0]).performClick();
            TestServer.await(() -> rows(activity, R.id.recyclerview) == c[1]);
            // Leaving for another screen and coming back must list the rows again and show the
            // data frame.
            tapEntry(activity, "Best contributors");
            activity.onBackPressed();
            TestServer.await(() -> rows(activity, R.id.recyclerview) == c[1]);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.data_frame).getVisibility());

            // Count taken before asking for another page.
            long dispatchers = dispatchers();
            ((Scrollable) shown(activity)).onScroll(c[1] - 1);
            TestServer.await(() -> true);
            // An unchanged count shows the page was fetched on the existing queue, not a new one.
            assertEquals(dispatchers, dispatchers());
            activity.onBackPressed();
            // A Volley RequestQueue starts four NetworkDispatcher threads by default, so leaving
            // the list must stop exactly one queue.
            TestServer.await(() -> dispatchers() == dispatchers - 4);
        }
    }

    private static long dispatchers() {
        // Counts live threads of every queue in the process, not only the list's.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    /** With one of several answers (or videos) loaded, binding its row asks for the next page. */
    @Test
    public void profileListsAskForMoreAtTheirLastRow() throws Exception {
        DrawerActivity activity = profile(4);
        activity.findViewById(R.id.user_profile_videos).performClick();
        TestServer.await(() -> rows(activity, R.id.recyclerview) == 4);
        // The profile fragment holds its UserProfile as the Parcelable argument "data".
        UserProfile profile = shown(activity).getArguments().getParcelable("data");
        JSONObject answers = firstOfPage("qna"), videos = firstOfPage("videos");
        List<Integer> asked = new ArrayList<>();
        // Each adapter is given the server's full total but only one loaded item, with asked::add
        // as its load-more callback.
        RecyclerView.Adapter<?>[] adapters = {
                new QuestionAnswersAdapter(activity, answers.getInt("total"), Collections.singletonList(
                        new Question(answers.getJSONArray("data").getJSONObject(0), Question.QuestionType.USER)), profile, null, asked::add),
                new UserVideoAdapter(activity, videos.getInt("total"), Collections.singletonList(
                        new Video(videos.getJSONArray("data").getJSONObject(0), Video.ObjectType.UserVideo)), profile, null, asked::add)};
        for (RecyclerView.Adapter<?> adapter : adapters) {
            RecyclerView list = new RecyclerView(activity);
            list.setLayoutManager(new LinearLayoutManager(activity));
            list.setAdapter(adapter);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 6000);
        }
        // Laying out each list binds its only row, which must call the callback once with 1.
        assertEquals(Arrays.asList(1, 1), asked);
    }

    /** User 4's first page of one item, as the server serves it to the profile lists. */
    private static JSONObject firstOfPage(String list) throws Exception {
        // per_page=1 makes "data" hold one item while "total" still counts them all.
        URL url = new URL("http://" + System.getProperty(ExampleRouter.SERVER_PROPERTY) + "/api/v3/user/4/" + list + "?per_page=1&page=1");
        try (InputStream in = url.openStream()) {
            // Returns the reply's "data" object, which holds both "total" and the item array
            // "data".
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    /** A people list whose first page cannot be fetched offers the reload, which then brings it. */
    @Test
    public void peopleListsOfferAReloadWhenTheServerIsDown() {
        for (String entry : new String[] {"Best contributors", "Teachers"}) {
            // A fresh guest shell for each entry.
            DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
            String server = System.getProperty(ExampleRouter.SERVER_PROPERTY);
            System.setProperty(ExampleRouter.SERVER_PROPERTY, "127.0.0.1:1");
            try {
                tapEntry(activity, entry);
                if (entry.equals("Teachers")) {
                    // The Teachers entry opens its filter first, so the failing request starts
                    // only on search.
                    activity.findViewById(R.id.search_btn).performClick();
                }
                TestServer.await(() -> activity.findViewById(R.id.reload_btn).getVisibility() == View.VISIBLE);
            } finally {
                System.setProperty(ExampleRouter.SERVER_PROPERTY, server);
            }
            activity.findViewById(R.id.reload_btn).performClick();
            // The teacher search keeps its default country, Egypt, which has four of the five users.
            int users = entry.equals("Teachers") ? 4 : 5;
            TestServer.await(() -> rows(activity, R.id.recyclerview) == users);
        }
    }

    /** Back from "all countries" to a country, both filters show that country's grades again. */
    @Test
    public void filtersShowTheGradesAgainAfterAllCountries() {
        for (String entry : new String[] {"Best contributors", "Teachers"}) {
            // For Teachers the entry itself is the filter screen.
            DrawerActivity activity = list(entry);
            if (entry.equals("Best contributors")) {
                // Contributors reach their filter through a button; shown flushes the transaction
                // so the spinners exist.
                activity.findViewById(R.id.filter_by_btn).performClick();
                shown(activity);
            }
            Spinner countries = activity.findViewById(R.id.country_spinner);
            Spinner grades = activity.findViewById(R.id.grade_spinner);
            // All countries hides the grades; choosing a country afterwards must load its two
            // grades and show the spinner again.
            countries.setSelection(0);
            TestServer.await(() -> grades.getVisibility() == View.GONE);
            countries.setSelection(2);
            TestServer.await(() -> grades.getCount() == 2);
            assertEquals(View.VISIBLE, grades.getVisibility());
        }
    }

    /** A profile rebuilt by the system shows the same user. */
    @Test
    public void recreatedProfileShowsTheSameUser() {
        // The controller is kept so the activity can be rebuilt with its saved state.
        ActivityController<DrawerActivity> shell = Robolectric.buildActivity(DrawerActivity.class).setup();
        tapEntry(shell.get(), "Best contributors");
        TestServer.await(() -> rows(shell.get(), R.id.recyclerview) == 5);
        // Opens the second contributor's profile, the one the rebuilt shell must show.
        row(shell.get(), R.id.recyclerview, 1).performClick();
        // Destroys the activity and builds a new one from its saved instance state, as the system
        // does.
        DrawerActivity activity = shell.recreate().get();
        // The rebuilt shell opens its home over the restored screens.
        activity.onBackPressed();
        // Null-checked because the profile view may not exist yet right after the rebuilt shell
        // goes back.
        TestServer.await(() -> activity.findViewById(R.id.content_profile) != null
                && activity.findViewById(R.id.content_profile).getVisibility() == View.VISIBLE);
        assertEquals("Adel Admin", text(activity.getWindow().getDecorView(), R.id.user_profile_name));
    }

    /** A question row without a lesson, reused for one with a lesson, shows that lesson. */
    @Test
    public void reusedQuestionRowShowsItsLesson() {
        // User 6 has four questions, some without a lesson.
        DrawerActivity activity = profile(6);
        activity.findViewById(R.id.user_profile_questions).performClick();
        TestServer.await(() -> rows(activity, R.id.user_question) == 4);
        View noLesson = row(activity, R.id.user_question, 2);
        // Row 2's question has no lesson, so its grade view is hidden.
        assertEquals(View.GONE, noLesson.findViewById(R.id.grade).getVisibility());
        RecyclerView list = activity.findViewById(R.id.user_question);
        // Rebinding that same holder to position 1, which has a lesson, must make the grade
        // visible again; a bind that only ever hides it would leave it gone.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(noLesson), 1);
        assertEquals(View.VISIBLE, noLesson.findViewById(R.id.grade).getVisibility());
    }
}
