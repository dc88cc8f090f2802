/*
 * Robolectric tests that drive DrawerActivity through the grade, subject and lesson question and
 * answer screens as a guest, a student, a teacher and an admin, with replies coming from
 * TestServer and ReplacementServer. Each test opens a tab container through open(), gets the
 * resumed screen with find(), and locates list rows by scrolling and matching shown text. Row
 * menus are read through ShadowPopupMenu and messages through ShadowToast. setUp saves the
 * preferences before any activity is built, so each DrawerActivity starts from them.
 */
package com.tornetia.education.browse.qa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tornetia.education.R;
import com.tornetia.education.browse.model.Grade;
import com.tornetia.education.browse.model.Lesson;
import com.tornetia.education.browse.model.Subject;
import com.tornetia.education.browse.ui.fragments.userprofile.UserProfileFragment;
import com.tornetia.education.browse.ui.qa.addQA.AddAnswerActivity;
import com.tornetia.education.browse.ui.qa.addQA.AddQuestionFragment;
import com.tornetia.education.browse.ui.qa.addQA.AddQuestionSpinnerFragment;
import com.tornetia.education.browse.ui.qa.grade.GradeAnswersFragment;
import com.tornetia.education.browse.ui.qa.grade.GradeQuestionsFragment;
import com.tornetia.education.browse.ui.qa.lesson.LessonAnswersFragment;
import com.tornetia.education.browse.ui.qa.lesson.LessonQuestionsFragment;
import com.tornetia.education.browse.ui.qa.subject.SubjectAnswersFragment;
import com.tornetia.education.browse.ui.qa.subject.SubjectQuestionsFragment;
import com.tornetia.education.browse.ui.tabscontainer.LessonsTabsFragment;
import com.tornetia.education.browse.ui.tabscontainer.SubjectsTabsFragment;
import com.tornetia.education.browse.ui.tabscontainer.VideosTabsFragment;
import com.tornetia.education.drawer.ui.DrawerActivity;
import com.tornetia.education.testing.TestServer;
import com.tornetia.education.util.Scrollable;
import com.tornetia.education.util.Shared;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/** Questions and answers, reached through the grade, subject and lesson tabs of DrawerActivity. */
@RunWith(RobolectricTestRunner.class)
public class QaTest {

    /**
     * Kept so a test can pause and resume the activity; each open() call replaces it and activity
     * with a newly built DrawerActivity.
     */
    private ActivityController<DrawerActivity> drawer;
    private DrawerActivity activity;

    @Before
    public void setUp() {
        // Started before the preferences are saved and before any activity exists, so the first
        // screen's requests go to the test server.
        TestServer.start();
        Context context = RuntimeEnvironment.getApplication();
        // What the browse screens before the tabs store (country, grade, subject); the Q&A tab is asked for first.
        for (String[] pair : new String[][]{{"defaultTab", "qa"}, {"country_id", "1"}, {"grade_id", "1"},
                {"grade_name", "Fourth primary"}, {"subject_id", "1"}, {"subject_name", "Mathematics"}}) {
            // Saved for every test; open() builds the activity only afterwards, so the tabs read
            // these values when they are created.
            Shared.getInstance(context).save(pair[0], pair[1]);
        }
    }

    @Test
    public void guestPagesGradeQuestionsRefreshesAndReadsAnswersWithoutMenuActions() throws Exception {
        // The guest test passes a grade with two semesters; the other tests pass one.
        open(null, SubjectsTabsFragment.newInstance(new Grade(json("{id:1,name:'Fourth primary',semesters:[{},{}]}"))));
        GradeQuestionsFragment questions = find(GradeQuestionsFragment.class);
        RecyclerView list = list(questions);
        // 7 questions of the grade, 5 a page: the second page comes as the list is scrolled to its end.
        row(questions, "Any tips for reading aloud?");
        row(questions, "How do I add two numbers with five digits?");
        // 10 items: the seven questions of both pages plus three rows that are not questions, so
        // each question is listed exactly once.
        assertEquals(2 + 7 + 1, list.getAdapter().getItemCount());
        // onRefresh is called directly rather than by a swipe, and the wait below ends only when
        // the swipeRef spinner stops.
        questions.onRefresh();
        TestServer.await(() -> !questions.getView().<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>findViewById(R.id.swipeRef).isRefreshing());
        row(questions, "How do I add two numbers with five digits?");
        assertEquals("refresh starts again from page 1", 2 + 7 + 1, list.getAdapter().getItemCount());
        // An empty string from shown() means no menu item is visible to a guest.
        assertEquals("", shown(menu(row(questions, "Any tips for reading aloud?"))));

        row(questions, "What does carry mean?").performClick();
        GradeAnswersFragment answers = find(GradeAnswersFragment.class);
        assertEquals("", shown(menu(row(answers, "Moving a ten to the next column."))));
        // A guest gets no answer card on the answers screen.
        assertEquals(View.GONE, answers.getView().findViewById(R.id.answer_card).getVisibility());
    }

    @Test
    public void studentEditsAndDeletesOnlyOwnQuestionsAndReportsOthers() throws Exception {
        open("student@tornetia.example", SubjectsTabsFragment.newInstance(new Grade(json("{id:1,name:'Fourth primary',semesters:[{}]}"))));
        GradeQuestionsFragment questions = find(GradeQuestionsFragment.class);
        // The ask card is checked only after sign-in through open().
        assertEquals("a signed-in user is offered the ask card", View.VISIBLE, in(questions, R.id.card_add_question).getVisibility());
        assertEquals("Report", shown(menu(row(questions, "Any tips for reading aloud?"))));
        pick(R.id.report);
        // awaitToast clears the shown toasts once it matches, so the next wait cannot be satisfied
        // by this message.
        awaitToast(R.string.report_success);

        // A row scrolled into a reused holder that showed another author's question still offers them.
        assertEquals("Delete Edit Report", shown(menu(row(questions, "When do I need to borrow"))));
        assertEquals("Delete Edit Report", shown(menu(row(questions, "What does carry mean?"))));
        pick(R.id.edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        // The edit box is filled with the stored text, markup included.
        assertEquals("What does <b>carry</b> mean?", this.<EditText>in(edit, R.id.edit_text).getText().toString());
        // An empty edit must be refused with the validation message and must not change the row.
        this.<EditText>in(edit, R.id.edit_text).setText("");
        in(edit, R.id.editBtn).performClick();
        awaitToast(R.string.question_validation);

        // The menu is opened again because pick() works on the latest popup, and the edit dialog
        // was shown after it.
        menu(row(questions, "What does carry mean?"));
        pick(R.id.edit);
        edit = ShadowDialog.getLatestDialog();
        this.<EditText>in(edit, R.id.edit_text).setText("What does carry mean in a sum?");
        in(edit, R.id.editBtn).performClick();
        awaitToast(R.string.edited_success);
        // Waits until the list shows the edited text.
        row(questions, "What does carry mean in a sum?");

        assertEquals("Delete Edit Report", shown(menu(row(questions, "What does carry mean in a sum?"))));
        pick(R.id.delete);
        in(ShadowDialog.getLatestDialog(), R.id.deleteBtn).performClick();
        awaitToast(R.string.delete_success);
        // Both conditions are needed: the deleted row is gone while another row is still listed,
        // so an empty or unloaded list does not pass.
        TestServer.await(() -> rowOrNull(questions, "What does carry mean in a sum?") == null
                && rowOrNull(questions, "Any tips for reading aloud?") != null);
    }

    @Test
    public void studentAsksFromTheSubjectChoosingWhereAndTheQuestionIsListed() throws Exception {
        open("student@tornetia.example", LessonsTabsFragment.newInstance(new Subject(json("{id:2,name:'Science'}"))));
        SubjectQuestionsFragment questions = find(SubjectQuestionsFragment.class);
        row(questions, "Which experiments can we do at home?");
        // The row matched by the subject name carries the add_question button.
        row(questions, "Science").findViewById(R.id.add_question).performClick();

        // The spinners come up on the current country, grade and subject; no lesson is chosen.
        AddQuestionSpinnerFragment where = find(AddQuestionSpinnerFragment.class);
        TestServer.await(() -> in(where, R.id.card_add_question).isShown());
        // The spinner items are compared as strings.
        assertEquals("Science", ((Spinner) in(where, R.id.spinnerSubjects)).getSelectedItem());
        in(where, R.id.questionEdit).performClick();

        AddQuestionFragment ask = find(AddQuestionFragment.class);
        in(ask, R.id.add_qa_btn).performClick();
        awaitToast(R.string.question_validation);
        // Surrounding spaces are typed on purpose; the row check uses contains, so it matches
        // whether or not they are kept.
        this.<EditText>in(ask, R.id.question_text).setText("  Do seeds need light to sprout?  ");
        in(ask, R.id.add_qa_btn).performClick();
        awaitToast(R.string.question_success);
        row(find(SubjectQuestionsFragment.class), "Do seeds need light to sprout?");
        row(find(SubjectQuestionsFragment.class), "3 سؤال");
    }

    @Test
    public void studentAsksInAnEmptyLessonAndTheQuestionIsListed() throws Exception {
        Lesson triangles = new Lesson(json("{id:4,name:'Triangles',month:11,videos_count:0,lessons_count:1,hide:0}"));
        Subject maths = new Subject(json("{id:1,name:'Mathematics'}"));
        open("student@tornetia.example", VideosTabsFragment.newInstance(triangles, maths));
        LessonQuestionsFragment questions = find(LessonQuestionsFragment.class);
        // In a lesson with no questions, the ask card still shows once loading ends.
        TestServer.await(() -> in(questions, R.id.card_add_question).isShown());
        in(questions, R.id.questionEdit).performClick();

        AddQuestionFragment ask = find(AddQuestionFragment.class);
        this.<EditText>in(ask, R.id.question_text).setText("What is a right angle?");
        in(ask, R.id.add_qa_btn).performClick();
        awaitToast(R.string.question_success);

        // The container is displayed again so the lesson questions are loaded anew and include the
        // posted one.
        activity.displayFragment(VideosTabsFragment.newInstance(triangles, maths));
        row(find(LessonQuestionsFragment.class), "What is a right angle?");
    }

    @Test
    public void teacherAnswersThenEditsAndDeletesOwnAnswerAndReportsAnother() throws Exception {
        open("teacher@tornetia.example", LessonsTabsFragment.newInstance(new Subject(json("{id:1,name:'Mathematics'}"))));
        // Tapping a question row opens its answers.
        row(find(SubjectQuestionsFragment.class), "How do I add two numbers with five digits?").performClick();
        SubjectAnswersFragment answers = find(SubjectAnswersFragment.class);
        assertEquals("Report", shown(menu(row(answers, "Start with the ones digit."))));
        pick(R.id.report);
        awaitToast(R.string.report_success);

        row(answers, "How do I add two numbers").findViewById(R.id.answerEdit).performClick();
        // The answer button starts AddAnswerActivity; its intent is taken from the shadow and used
        // to build that activity separately.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<AddAnswerActivity> add = Robolectric.buildActivity(AddAnswerActivity.class, intent).setup();
        // The done item with an empty field must show the validation message and keep the activity
        // open.
        shadowOf(add.get()).clickMenuItem(R.id.done);
        awaitToast(R.string.answer_validation);
        assertFalse("an empty answer is not sent", add.get().isFinishing());
        ((EditText) add.get().findViewById(R.id.answer_text)).setText("Line up the digits first.");
        shadowOf(add.get()).clickMenuItem(R.id.done);
        TestServer.await(() -> add.get().isFinishing());
        // The drawer is paused and resumed after the answer activity finishes, and the new answer
        // is expected to be listed after that.
        drawer.pause().resume();
        row(answers, "Line up the digits first.");

        assertEquals("Delete Edit Report", shown(menu(row(answers, "Write them in columns"))));
        pick(R.id.edit);
        Dialog edit = ShadowDialog.getLatestDialog();
        this.<EditText>in(edit, R.id.edit_text).setText("Write them in columns, ones under ones.");
        in(edit, R.id.editBtn).performClick();
        // No toast is awaited here; the test waits for the edited text to show in the list
        // instead.
        row(answers, "ones under ones.");

        menu(row(answers, "ones under ones."));
        pick(R.id.delete);
        in(ShadowDialog.getLatestDialog(), R.id.deleteBtn).performClick();
        awaitToast(R.string.delete_success);
        TestServer.await(() -> rowOrNull(answers, "ones under ones.") == null && rowOrNull(answers, "Start with the ones") != null);
    }

    @Test
    public void adminGetsEveryActionAndOpensAuthorsFromQuestionsAndAnswers() throws Exception {
        Lesson adding = new Lesson(json("{id:1,name:'Adding large numbers',month:10,videos_count:1,lessons_count:3,hide:0}"));
        open("admin@tornetia.example", VideosTabsFragment.newInstance(adding, new Subject(json("{id:1,name:'Mathematics'}"))));
        LessonQuestionsFragment questions = find(LessonQuestionsFragment.class);
        assertEquals("Delete Edit Report", shown(menu(row(questions, "What does carry mean?"))));
        // The author image of a question row opens the author's profile.
        row(questions, "What does carry mean?").findViewById(R.id.profile_img).performClick();
        shows(find(UserProfileFragment.class), "Sara Student");

        // Going back must return to the lesson questions, which are looked up again.
        activity.onBackPressed();
        row(find(LessonQuestionsFragment.class), "How do I add two numbers").performClick();
        LessonAnswersFragment answers = find(LessonAnswersFragment.class);
        assertEquals("Delete Edit Report", shown(menu(row(answers, "Start with the ones digit."))));
        menu(row(answers, "Write them in columns"));
        pick(R.id.report);
        awaitToast(R.string.report_success);
        // The author image of an answer row opens that answer author's profile.
        row(answers, "Start with the ones digit.").findViewById(R.id.profile_img).performClick();
        shows(find(UserProfileFragment.class), "Farid Friend");
    }

    /** Header rows: the subject image opens no profile and a long press opens no menu. */
    @Test
    public void headerImageTapAndLongPressOpenNothing() throws Exception {
        Subject maths = new Subject(json("{id:1,name:'Mathematics'}"));
        open(null, LessonsTabsFragment.newInstance(maths));
        SubjectQuestionsFragment questions = find(SubjectQuestionsFragment.class);
        // Tapping the header image must not open a profile; the later search checks this.
        row(questions, "Mathematics").findViewById(R.id.profile_img).performClick();
        row(questions, "How do I add two numbers with five digits?").performClick();
        row(find(SubjectAnswersFragment.class), "How do I add two numbers").performLongClick();
        // No row menu was opened earlier in this test, so a null latest popup means the long press
        // showed none.
        assertNull(ShadowPopupMenu.getLatestPopupMenu());

        activity.displayFragment(VideosTabsFragment.newInstance(new Lesson(json("{id:1,name:'Adding large numbers',month:10,videos_count:1,lessons_count:3,hide:0}")), maths));
        row(find(LessonQuestionsFragment.class), "Mathematics").findViewById(R.id.profile_img).performClick();
        // search() is used instead of find(), because find() would keep waiting for a screen that
        // should never appear.
        assertNull(search(activity.getSupportFragmentManager(), UserProfileFragment.class));
    }

    /** Page replies that come after a refresh or a later scroll are dropped or kept by their page; a failed page is asked again. */
    @Test
    public void pageRepliesCrossingARefreshOrEachOtherListEveryQuestionOnce() throws Exception {
        open(null, SubjectsTabsFragment.newInstance(new Grade(json("{id:1,name:'Fourth primary',semesters:[{}]}"))));
        GradeQuestionsFragment grade = find(GradeQuestionsFragment.class);
        // The adapter must be set before onScroll, or the scroll notices would go to an empty
        // list.
        TestServer.await(() -> list(grade).getAdapter() != null);
        grade.onScroll(0); // a second scroll notice before the first one's reply: pages 2 and 3 are asked together
        grade.onScroll(0);
        // Ten items once both pages arrive, so the request sent by the second notice did not list
        // any question twice.
        TestServer.await(() -> list(grade).getAdapter().getItemCount() == 2 + 7 + 1);
        refreshWhileAPageLoads(grade);
        row(grade, "How do I add two numbers with five digits?");
        // After a refresh crosses a page reply, the count is again ten, so the late page was not
        // added on top of the refreshed list.
        assertEquals(2 + 7 + 1, list(grade).getAdapter().getItemCount());

        Subject maths = new Subject(json("{id:1,name:'Mathematics'}"));
        open(null, LessonsTabsFragment.newInstance(maths));
        SubjectQuestionsFragment subject = find(SubjectQuestionsFragment.class);
        row(subject, "Is there a trick to check my sums?");
        refreshWhileAPageLoads(subject);
        row(subject, "Is there a trick to check my sums?");

        activity.displayFragment(VideosTabsFragment.newInstance(new Lesson(json("{id:1,name:'Adding large numbers',month:10,videos_count:1,lessons_count:3,hide:0}")), maths));
        LessonQuestionsFragment lesson = find(LessonQuestionsFragment.class);
        row(lesson, "What does carry mean?");
        refreshWhileAPageLoads(lesson);
        row(lesson, "What does carry mean?");
        ReplacementServer.drop("questions"); // the next page fails
        lesson.onScroll(0);
        // Waits until the loading row is hidden, which is the sign that the failed page reply was
        // handled.
        TestServer.await(() -> !in(lesson, R.id.see_more).isShown());
        // The private page_number field is read by reflection; after the failed page it must still
        // be 1.
        Field page = LessonQuestionsFragment.class.getDeclaredField("page_number");
        page.setAccessible(true);
        assertEquals("the next scroll asks the failed page again", 1, page.getInt(lesson));
    }

    /** A load that fails over a shown list offers a reload, and the next load shows the list again. */
    @Test
    public void aFailedLoadOverAShownListOffersReloadAndTheNextLoadShowsTheList() throws Exception {
        open("student@tornetia.example", SubjectsTabsFragment.newInstance(new Grade(json("{id:1,name:'Fourth primary',semesters:[{}]}"))));
        GradeQuestionsFragment grade = find(GradeQuestionsFragment.class);
        menu(row(grade, "Any tips for reading aloud?"));
        ReplacementServer.drop("questions"); // the report fails
        pick(R.id.report);
        // The failed report replaces the shown list with the reload button.
        TestServer.await(() -> in(grade, R.id.reload_btn).isShown());
        // The server is reset before the reload, so the reload succeeds.
        ReplacementServer.reset();
        in(grade, R.id.reload_btn).performClick();
        row(grade, "Any tips for reading aloud?");
        // 8 items: the five questions of the first page plus three rows that are not questions, so
        // the first page is not listed twice.
        assertEquals("the first page is listed once", 2 + 5 + 1, list(grade).getAdapter().getItemCount());

        open(null, LessonsTabsFragment.newInstance(new Subject(json("{id:1,name:'Mathematics'}"))));
        SubjectQuestionsFragment subject = find(SubjectQuestionsFragment.class);
        row(subject, "Is there a trick to check my sums?");
        ReplacementServer.drop("questions");
        subject.onScroll(0);
        TestServer.await(() -> in(subject, R.id.reload_btn).isShown());
        ReplacementServer.reset();
        // After a failed scroll, a refresh brings the list back.
        subject.onRefresh();
        row(subject, "Is there a trick to check my sums?");
    }

    /** The form's reply, failed or not, may come after the user left the form; a country lists its own grades. */
    @Test
    public void aQuestionsReplyAfterTheFormWasLeftAndTheGradesOfTheChosenCountry() throws Exception {
        open("student@tornetia.example", LessonsTabsFragment.newInstance(new Subject(json("{id:2,name:'Science'}"))));
        row(find(SubjectQuestionsFragment.class), "Science");
        ReplacementServer.drop("questions"); // the first question fails to post, the second one posts
        // The first question is posted while requests fail, and the form is left before the reply
        // arrives.
        askAndLeave("Do seeds need light to sprout?");
        ReplacementServer.reset();
        activity.onBackPressed();
        // The second attempt posts normally, and the subject list must then show the question.
        askAndLeave("Do seeds need light to sprout?");
        activity.onBackPressed();
        row(find(SubjectQuestionsFragment.class), "Do seeds need light to sprout?");

        row(find(SubjectQuestionsFragment.class), "Science").findViewById(R.id.add_question).performClick();
        AddQuestionSpinnerFragment where = find(AddQuestionSpinnerFragment.class);
        TestServer.await(() -> in(where, R.id.card_add_question).isShown());
        ((Spinner) in(where, R.id.spinnerCountries)).setSelection(4); // Kuwait, whose id is 7
        Spinner grades = in(where, R.id.spinnerGrades);
        // The grade spinner must hold two items, the second being the chosen country's grade,
        // which shows the grades were reloaded for it.
        TestServer.await(() -> grades.getCount() == 2 && "Third primary".equals(grades.getItemAtPosition(1)));
    }

    // ---------------------------------------------------------------- helpers

    private void open(String email, Fragment screen) {
        // A null email opens the screen as a guest; no user is stored.
        if (email != null) {
            TestServer.storeUser(RuntimeEnvironment.getApplication(), email);
        }
        drawer = Robolectric.buildActivity(DrawerActivity.class).setup();
        activity = drawer.get();
        // The screen is shown after setup(), so the activity is already created and resumed.
        activity.displayFragment(screen);
    }

    private static JSONObject json(String text) throws Exception {
        // org.json accepts unquoted keys and single-quoted strings, as the literals in these tests
        // use.
        return new JSONObject(text);
    }

    /** The resumed fragment of this type, searched through the activity's and the tab containers' fragments. */
    private <T extends Fragment> T find(Class<T> type) {
        // The search runs twice: once as the wait condition and once to return the match.
        TestServer.await(() -> search(activity.getSupportFragmentManager(), type) != null);
        return search(activity.getSupportFragmentManager(), type);
    }

    /**
     * Searches depth first, in getFragments order, and returns the first fragment of the type that
     * is resumed and has a view.
     */
    private static <T extends Fragment> T search(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed() && fragment.getView() != null) {
                return type.cast(fragment);
            }
            // The child manager is read only for added fragments, because getChildFragmentManager
            // throws for a fragment that is not attached.
            T child = fragment.isAdded() ? search(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V in(Fragment fragment, int id) {
        // The cast is unchecked; a wrong view type shows up as a ClassCastException where the
        // caller assigns the result.
        return (V) fragment.getView().findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V in(Dialog dialog, int id) {
        return (V) dialog.findViewById(id);
    }

    private RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recyclerview);
    }

    /** The list row showing this text, once it shows. */
    private View row(Fragment fragment, String text) {
        // rowOrNull runs again after the wait so the returned view is the one shown now.
        TestServer.await(() -> rowOrNull(fragment, text) != null);
        return rowOrNull(fragment, text);
    }

    /** Scrolls the list row by row, as a user looks for it; while "Loading more…" shows, waits for the page. */
    private View rowOrNull(Fragment fragment, String text) {
        // The loading row can be absent from a layout, so each wait accepts null as done.
        RecyclerView list = list(fragment);
        View loading = fragment.getView().findViewById(R.id.see_more);
        TestServer.await(() -> loading == null || !loading.isShown());
        // The item count is read again on each pass, so pages that load during the scroll are
        // searched too; a list with no adapter gives null.
        for (int position = 0; list.getAdapter() != null && position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            TestServer.await(() -> loading == null || !loading.isShown());
            // Every attached child is checked after each scroll step, so the first shown view that
            // holds the text is returned.
            for (int k = 0; k < list.getChildCount(); k++) {
                if (hasText(list.getChildAt(k), text)) {
                    return list.getChildAt(k);
                }
            }
        }
        return null;
    }

    /** A scroll asks for the next page, whose reply reaches the main looper only after a refresh has been asked. */
    private static <F extends Scrollable & SwipeRefreshLayout.OnRefreshListener> void refreshWhileAPageLoads(F list) throws InterruptedException {
        // The sleep of 500 milliseconds gives the page request time to be sent before the refresh
        // is asked.
        list.onScroll(0);
        Thread.sleep(500);
        list.onRefresh();
    }

    /** From the subject's questions, sends a question through the spinners' form and leaves the form before the reply. */
    private void askAndLeave(String question) throws InterruptedException {
        row(find(SubjectQuestionsFragment.class), "Science").findViewById(R.id.add_question).performClick();
        AddQuestionSpinnerFragment where = find(AddQuestionSpinnerFragment.class);
        TestServer.await(() -> in(where, R.id.card_add_question).isShown());
        in(where, R.id.questionEdit).performClick();
        AddQuestionFragment ask = find(AddQuestionFragment.class);
        this.<EditText>in(ask, R.id.question_text).setText(question);
        in(ask, R.id.add_qa_btn).performClick();
        activity.onBackPressed();
        Thread.sleep(500); // the reply waits on the main looper behind the form's removal
        // Waits until the spinner form is resumed again after the back press.
        find(AddQuestionSpinnerFragment.class);
    }

    private static boolean hasText(View view, String text) {
        // Hidden views are skipped, and the match is by substring, so "ones under ones." finds a
        // longer answer.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // Walks every child of a ViewGroup recursively; any other view ends the walk with false.
        for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++) {
            if (hasText(((ViewGroup) view).getChildAt(k), text)) {
                return true;
            }
        }
        return false;
    }

    private static void shows(Fragment fragment, String text) {
        TestServer.await(() -> hasText(fragment.getView(), text));
    }

    /** Taps the row's menu button and returns the menu it shows. */
    private static Menu menu(View row) {
        row.findViewById(R.id.popupMenu).performClick();
        // Returns the latest popup, so this relies on the tap having opened a new one.
        return ShadowPopupMenu.getLatestPopupMenu().getMenu();
    }

    /** Chooses an item of the menu last shown. */
    private static void pick(int item) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The item listener is called directly instead of clicking, so the popup must still be the
        // latest shown.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /**
     * Joins the titles of the visible items with single spaces, for example "Delete Edit Report";
     * gives an empty string when none is visible.
     */
    private static String shown(Menu menu) {
        StringBuilder titles = new StringBuilder();
        for (int k = 0; k < menu.size(); k++) {
            if (menu.getItem(k).isVisible()) {
                titles.append(titles.length() == 0 ? "" : " ").append(menu.getItem(k).getTitle());
            }
        }
        return titles.toString();
    }

    private void awaitToast(int text) {
        String message = activity.getString(text);
        // Only toasts with a custom view are matched, by the text of their text_content view;
        // other toasts are skipped.
        TestServer.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream().anyMatch(toast ->
                toast.getView() != null && message.equals(((TextView) toast.getView().findViewById(R.id.text_content)).getText().toString())));
        // Clears the toasts so the next wait cannot match one that was shown earlier.
        ShadowToast.reset();
    }
}
