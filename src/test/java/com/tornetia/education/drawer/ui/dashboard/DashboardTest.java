/*
 * Robolectric tests for the home screens a DrawerActivity shows for student, parent and teacher
 * accounts, and for the favourite, child and curriculum screens those homes open, all run against
 * the local test server started before each test. Each test first stores an account as the current
 * user and then builds the activity, because the activity is set up in the same step and reads
 * that user while it starts. The helpers flush fragment transactions, force RecyclerViews through
 * measure and layout so rows exist, and read text from list rows. Tests check which dashboard
 * fragment sits in R.id.frame, what the lists hold once the server has answered, and which
 * fragment or activity a tap opens.
 */
package com.tornetia.education.drawer.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.browse.ui.tabscontainer.LessonsTabsFragment;
import com.tornetia.education.browse.ui.tabscontainer.SubjectsTabsFragment;
import com.tornetia.education.child.database.ChildContractor;
import com.tornetia.education.child.ui.AddChildActivity;
import com.tornetia.education.curriculum.ui.AddCurriculumActivity;
import com.tornetia.education.drawer.ui.DrawerActivity;
import com.tornetia.education.favorite.database.SubjectContractor;
import com.tornetia.education.favorite.ui.AddFavoriteSubjectActivity;
import com.tornetia.education.testing.TestServer;
import com.tornetia.education.util.TornetiaWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The homes by user type and the tools they open (favourite subjects, children, curriculum), against the server.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Before
    public void setUp() {
        // Runs before every test, so each activity built afterwards sends its requests to the test
        // server.
        TestServer.start();
    }

    /**
     * Stores the account first and then creates, starts and resumes the DrawerActivity. The
     * controller is returned rather than the activity so a test can later drive the lifecycle, as
     * teacherAddsAChild does.
     */
    private static ActivityController<DrawerActivity> home(String email) {
        TestServer.storeUser(RuntimeEnvironment.getApplication(), email);
        return Robolectric.buildActivity(DrawerActivity.class).setup();
    }

    private static Fragment shown(DrawerActivity activity) {
        // Fragment commits are queued, so without this flush findFragmentById could still return
        // the fragment that was shown before a tap.
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * Returns a child view of the row at the given adapter position.
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so a position
     * past the laid-out rows fails with a NullPointerException.
     */
    private static View item(View root, int listId, int position, int viewId) {
        RecyclerView list = root.findViewById(listId);
        // A RecyclerView creates no view holders until it has been measured and laid out. The
        // 1000×4000 box is tall enough for every row these tests read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    private static String text(View root, int listId, int position, int viewId) {
        return ((TextView) item(root, listId, position, viewId)).getText().toString();
    }

    /**
     * Returns -1 while no adapter is attached, so an await such as "count == 2" keeps polling
     * instead of throwing before the server has answered.
     */
    private static int count(View root, int listId) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) root.findViewById(listId)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** M.showToast shows a custom view. */
    private static String toast() {
        // Throws if no toast has been shown, because getLatestToast then returns null.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_content)).getText().toString();
    }

    /**
     * Consumes the next intent the application started, checks that it targets the expected class,
     * and builds and sets up that activity from the intent so its extras reach it.
     */
    private static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void select(Spinner spinner, int position) {
        // Setting the selection is what starts the spinner's follow-up work, such as loading
        // grades or subjects.
        spinner.setSelection(position);
        // The always-true condition means the test waits on no particular state here. Callers that
        // need loaded data await it themselves afterwards.
        TestServer.await(() -> true);
    }

    @Test
    public void studentHomeShowsCurriculumFavouritesAndBanner() {
        // The student's stored curriculum is shown as soon as setup ends, with no waiting. The
        // favourites and the banner arrive from the server, so those are awaited.
        DrawerActivity activity = home("student@tornetia.example").get();
        View root = activity.getWindow().getDecorView();
        assertTrue(shown(activity) instanceof StudentDashboard);
        assertEquals("Fourth primary", text(activity, R.id.grade_name));
        assertEquals("Egypt", text(activity, R.id.curriculum_country));
        TestServer.await(() -> count(root, R.id.recyclerview_fav_subjects) == 2);
        TestServer.await(() -> activity.findViewById(R.id.custom_banner).isShown());
        assertEquals("Maths competition", ((TextView) activity.findViewById(R.id.custom_banner).findViewById(R.id.text)).getText().toString());

        activity.findViewById(R.id.custom_banner).performClick();
        // The banner starts the web view through the activity, so the intent is read from the
        // activity's shadow, and the page address travels in the "link" extra.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(TornetiaWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("https://live.example/competitions/maths", web.getStringExtra("link"));

        // Tapping the curriculum card replaces the home with the subject tabs, and the toolbar
        // takes the grade name.
        activity.findViewById(R.id.curriculum).performClick();
        assertTrue(shown(activity) instanceof SubjectsTabsFragment);
        assertEquals("Fourth primary", text(activity, R.id.toolbar_title));
    }

    @Test
    public void studentOpensAFavouriteSubject() {
        DrawerActivity activity = home("student@tornetia.example").get();
        View root = activity.getWindow().getDecorView();
        TestServer.await(() -> count(root, R.id.recyclerview_fav_subjects) == 2);
        // Position 1 is the second favourite. Tapping its card opens that subject's lessons, and
        // the subject's name becomes the toolbar title.
        assertEquals("Science", text(root, R.id.recyclerview_fav_subjects, 1, R.id.subject_name));

        item(root, R.id.recyclerview_fav_subjects, 1, R.id.card_view_subject).performClick();
        assertTrue(shown(activity) instanceof LessonsTabsFragment);
        assertEquals("Science", text(activity, R.id.toolbar_title));
    }

    /** Parent 5 has no curriculum and two children. */
    @Test
    public void parentHomeOpensAChildsGrade() {
        DrawerActivity activity = home("parent@tornetia.example").get();
        View root = activity.getWindow().getDecorView();
        assertTrue(shown(activity) instanceof ParentDashboard);
        // The add-curriculum button is visible because this parent has no curriculum of their own.
        assertTrue(activity.findViewById(R.id.add_curriculum_btn).isShown());
        TestServer.await(() -> count(root, R.id.children_recyclerview) == 2);
        assertEquals("Mona", text(root, R.id.children_recyclerview, 1, R.id.child_name));

        // Tapping the second child opens the subjects of that child's grade ("Fifth primary"), not
        // anything taken from the parent.
        item(root, R.id.children_recyclerview, 1, R.id.child_card_view).performClick();
        assertTrue(shown(activity) instanceof SubjectsTabsFragment);
        assertEquals("Fifth primary", text(activity, R.id.toolbar_title));
    }

    /** On the first show the favourites come from the server; a tap must open the one tapped. */
    @Test
    public void parentAndTeacherOpenAFavouriteLoadedFromTheServer() {
        // Each pair is an account and the title expected after tapping its single favourite.
        String[][] cases = {{"parent@tornetia.example", "English"}, {"teacher@tornetia.example", "Mathematics"}};
        for (String[] c : cases) {
            SubjectContractor local = new SubjectContractor(RuntimeEnvironment.getApplication());
            local.open();
            // Emptying the local favourites table means the dashboard can only fill its list from
            // the server's answer, which is the case this test covers.
            local.clearTable();
            DrawerActivity activity = home(c[0]).get();
            View root = activity.getWindow().getDecorView();
            TestServer.await(() -> count(root, R.id.recyclerview_fav_subjects) == 1);
            item(root, R.id.recyclerview_fav_subjects, 0, R.id.card_view_subject).performClick();
            assertTrue(shown(activity) instanceof LessonsTabsFragment);
            assertEquals(c[1], text(activity, R.id.toolbar_title));
        }
    }

    @Test
    public void qnaCardWithoutCurriculumAsksForOne() {
        DrawerActivity activity = home("parent@tornetia.example").get();
        // Without a curriculum, the Q&A card shows the add_grade toast and starts
        // AddCurriculumActivity, and next() checks that this activity was started.
        activity.findViewById(R.id.card_tornetia_qna).performClick();
        assertEquals(activity.getString(R.string.add_grade), toast());
        next(AddCurriculumActivity.class);
    }

    /** Teacher 4 has one child, padded with the "+" cell; others (type 6) get the same home. */
    @Test
    public void teacherAddsAChild() {
        ActivityController<DrawerActivity> controller = home("teacher@tornetia.example");
        DrawerActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        assertTrue(shown(activity) instanceof TeacherDashboard);
        // The count is 2 because the one child, Omar, is followed by the "+" cell.
        TestServer.await(() -> count(root, R.id.children_recyclerview) == 2);
        assertEquals("Omar", text(root, R.id.children_recyclerview, 0, R.id.child_name));

        // Position 1 is the "+" cell, so its add_child_btn is the view that takes the tap.
        item(root, R.id.children_recyclerview, 1, R.id.add_child_btn).performClick();
        AddChildActivity add = next(AddChildActivity.class);
        // The form appears only after the screen's data has loaded, so the save button is pressed
        // only after that.
        TestServer.await(() -> add.findViewById(R.id.form_layout).isShown());
        // Saving an empty form shows complete_data, and the screen stays open.
        add.findViewById(R.id.save_btn).performClick();
        assertEquals(add.getString(R.string.complete_data), toast());
        ((EditText) add.findViewById(R.id.child_name_edit)).setText("Lina");
        // Grade spinner position 3, which the home later shows as "First secondary".
        select(add.findViewById(R.id.spinner_grades), 3);
        add.findViewById(R.id.save_btn).performClick();
        TestServer.await(add::isFinishing);

        // Pausing and resuming the home makes it show the children list again. The list count was
        // already 2 before the save (Omar plus the "+" cell), so only the name check at position 1
        // proves that the list was reloaded.
        controller.pause().stop().restart().start().resume();
        TestServer.await(() -> count(root, R.id.children_recyclerview) == 2
                && "Lina".equals(text(root, R.id.children_recyclerview, 1, R.id.child_name)));
        assertEquals("First secondary", text(root, R.id.children_recyclerview, 1, R.id.child_grade));

        // The other account type also gets the teacher home.
        assertTrue(shown(home("friend@tornetia.example").get()) instanceof TeacherDashboard);
    }

    /** A subject marked in another grade stays marked and is saved with the new grade's choice. */
    @Test
    public void favouritesArePickedAcrossGradesAndSaved() throws Exception {
        // The user is stored directly and the favourites editor is built on its own, without a
        // home in front of it.
        TestServer.storeUser(RuntimeEnvironment.getApplication(), "student@tornetia.example");
        AddFavoriteSubjectActivity activity = Robolectric.buildActivity(AddFavoriteSubjectActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Country position 1. The grade spinner appears only after that country's grades arrive.
        select(activity.findViewById(R.id.spinner_countries), 1);
        TestServer.await(() -> activity.findViewById(R.id.spinner_grades).isShown());
        // Grade position 2 lists one subject, which is marked here.
        select(activity.findViewById(R.id.spinner_grades), 2);
        TestServer.await(() -> count(root, R.id.recyclerview) == 1);
        item(root, R.id.recyclerview, 0, R.id.card_view_subject).performClick();

        // Switching to grade position 1 lists six subjects. The subject marked in the earlier
        // grade must still count after the switch.
        select(activity.findViewById(R.id.spinner_grades), 1);
        TestServer.await(() -> count(root, R.id.recyclerview) == 6);
        assertEquals("English", text(root, R.id.recyclerview, 5, R.id.subject_name));
        item(root, R.id.recyclerview, 0, R.id.card_view_subject).performClick();
        activity.findViewById(R.id.save_btn).performClick();
        TestServer.await(activity::isFinishing);

        SubjectContractor saved = new SubjectContractor(activity);
        saved.open();
        // Two favourites are saved, one from each grade.
        assertEquals(2, saved.loadData().size());
        // The new home's list is checked without any await, so it must be filled from the
        // favourites stored locally by the save.
        DrawerActivity home = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        View homeRoot = home.getWindow().getDecorView();
        assertEquals(2, count(homeRoot, R.id.recyclerview_fav_subjects));
        // The subject chosen in the current grade comes first and English second.
        assertEquals("Mathematics", text(homeRoot, R.id.recyclerview_fav_subjects, 0, R.id.subject_name));
        assertEquals("English", text(homeRoot, R.id.recyclerview_fav_subjects, 1, R.id.subject_name));
    }

    /** Country, stage and grade, language: the server and the stored user get the grade, and the home shows it. */
    @Test
    public void curriculumIsSetAndTheHomeShowsIt() throws Exception {
        // This parent has no curriculum, so the add button is shown and starts the curriculum
        // flow.
        DrawerActivity activity = home("parent@tornetia.example").get();
        activity.findViewById(R.id.add_curriculum_btn).performClick();
        AddCurriculumActivity add = next(AddCurriculumActivity.class);
        ListView countries = add.findViewById(R.id.country_list);
        // Clicks the country at position 2, passing 2 as the row id as well.
        countries.performItemClick(null, 2, 2);
        View frame = add.findViewById(R.id.frame);
        // The stages load into a RecyclerView inside R.id.frame. Exactly one stage is expected.
        TestServer.await(() -> count(frame, R.id.recyclerview) == 1);
        // Each stage row holds its own grade list with the id R.id.grade_item, which is why item()
        // is called again with the stage row as the root.
        View stage = item(frame, R.id.recyclerview, 0, R.id.grade_item);
        item(stage, R.id.grade_item, 0, R.id.card_view_grade).performClick();
        // Choosing a grade commits the language step as a fragment, so it is flushed before the
        // language button is looked up.
        add.getSupportFragmentManager().executePendingTransactions();
        add.findViewById(R.id.arabic_btn).performClick();
        TestServer.await(add::isFinishing);

        // The chosen grade reaches the stored user, and the finished screen starts a fresh
        // DrawerActivity that no longer offers to add a curriculum.
        assertEquals("Seventh grade", TornetiaUser.getCurrentUser(add).curriculum.grade.getName());
        DrawerActivity newHome = next(DrawerActivity.class);
        assertFalse(newHome.findViewById(R.id.add_curriculum_btn).isShown());
        assertEquals("Seventh grade", text(newHome, R.id.grade_name));
        assertEquals("Syria", text(newHome, R.id.curriculum_country));
    }

    /** With the stored user gone (signed out meanwhile), a home shown again asks for a curriculum instead of failing. */
    @Test
    public void homesWithoutAStoredUserAskForACurriculum() {
        // One fresh instance of each home type. Each iteration builds a new drawer, so the
        // fragment is always shown in a live activity.
        for (Fragment home : new Fragment[] {new StudentDashboard(), new ParentDashboard(), new TeacherDashboard()}) {
            DrawerActivity activity = home("student@tornetia.example").get();
            // Clears the "CURRENT_USER" preferences with commit(), so the stored user is gone
            // before the fragment is displayed.
            RuntimeEnvironment.getApplication().getSharedPreferences("CURRENT_USER", Context.MODE_PRIVATE).edit().clear().commit();
            activity.displayFragment(home);
            // assertSame confirms that the given fragment is the one in R.id.frame, meaning it was
            // shown without being swapped out and without crashing.
            assertSame(home, shown(activity));
            assertTrue(activity.findViewById(R.id.add_curriculum_btn).isShown());
        }
    }
}
