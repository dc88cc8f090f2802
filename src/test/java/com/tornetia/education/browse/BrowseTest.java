package com.tornetia.education.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tornetia.education.R;
import com.tornetia.education.browse.model.Video;
import com.tornetia.education.browse.ui.activity.BrowseActivity;
import com.tornetia.education.browse.ui.activity.VideoPlayer;
import com.tornetia.education.browse.ui.fragments.CountryFragment;
import com.tornetia.education.browse.ui.fragments.PdfBookFragment;
import com.tornetia.education.browse.ui.fragments.StageFragment;
import com.tornetia.education.browse.ui.fragments.SubjectFragment;
import com.tornetia.education.browse.ui.fragments.UnitFragment;
import com.tornetia.education.browse.ui.fragments.VideoFragment;
import com.tornetia.education.browse.ui.qa.grade.GradeQuestionsFragment;
import com.tornetia.education.drawer.ui.DrawerActivity;
import com.tornetia.education.testing.TestServer;
import com.tornetia.education.util.CommonUtils;
import com.tornetia.education.util.CustomUpdateDialog;
import com.tornetia.education.util.Shared;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import server.ExampleRouter;

/** Curriculum browsing from DrawerActivity (a guest's home is CountryFragment) and BrowseActivity, tapping rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class BrowseTest {

    private FragmentActivity activity;
    private String server;

    @Before
    public void setUp() {
        TestServer.start();
        server = System.getProperty(ExampleRouter.SERVER_PROPERTY);
    }

    @After
    public void tearDown() {
        System.setProperty(ExampleRouter.SERVER_PROPERTY, server);
    }

    @Test
    public void countryGridOpensStagesAndLifeSkillsStore() {
        guest();
        assertTrue(shown() instanceof CountryFragment);
        tap("مهارات الحياة");
        assertEquals("market://details?id=com.tornetia.lifeskills", shadowOf(activity).getNextStartedActivity().getDataString());

        // Left at "qa" by the dashboard's Q&A card; a grade chosen from the stages still opens on its subjects.
        Shared.getInstance(activity).save("defaultTab", "qa");
        tap("مصر");
        assertTrue(shown() instanceof StageFragment);
        await("Primary stage");
        await("Secondary stage");
        tap("1");
        assertEquals("Fourth primary", title());
        assertTrue(shown() instanceof SubjectFragment);
    }

    @Test
    public void dashboardQnaCardOpensTheGradeOnItsQuestions() {
        TestServer.storeUser(RuntimeEnvironment.getApplication(), "student@tornetia.example");
        guest();
        activity.findViewById(R.id.card_tornetia_qna).performClick();
        TestServer.await(() -> shown() instanceof GradeQuestionsFragment);
        assertEquals("Fourth primary", title());
    }

    @Test
    public void semesterSwitchReloadsSubjectsAndOneSemesterGradesHaveNone() {
        guest();
        tap("مصر");
        tap("1");
        boolean second = CommonUtils.getMonth() >= 2 && CommonUtils.getMonth() <= 7;
        await(second ? "Social studies" : "Science");
        assertEquals(second ? "الفصل الدراسي الثاني" : "الفصل الدراسي الأول", text(R.id.semester_num));
        tap(activity.getString(R.string.browse_change_semester));
        await(second ? "Science" : "Social studies");
        assertEquals(second ? "الفصل الدراسي الأول" : "الفصل الدراسي الثاني", text(R.id.semester_num));

        activity.onBackPressed();
        tap("2");
        await("English");
        assertFalse(shown().getView().findViewById(R.id.semester_manager).isShown());
    }

    @Test
    public void newerAppVersionAsksForTheUpdate() throws Exception {
        HttpURLConnection put = (HttpURLConnection) new URL("http://" + server + "/Utils/App_Version.json").openConnection();
        put.setRequestMethod("PUT");
        put.setRequestProperty("X-Original-Host", "app-database.example");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write("\"3.56\"".getBytes("UTF-8"));
        }
        assertEquals(200, put.getResponseCode());

        guest();
        tap("مصر");
        tap("1");
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof CustomUpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.update_btn).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void subjectTabsShowUnitsGreyEmptyLessonsAndTheTextbook() {
        guest();
        tap("مصر");
        tap("1");
        tap("Mathematics");
        assertEquals("Mathematics", title());
        assertTrue(shown() instanceof UnitFragment);
        await("Geometry");
        // Angles has lessons_count 0: its card is disabled and greyed.
        assertFalse(card("Angles").isEnabled());
        assertEquals(0xffa9a9a9, await("Angles").getCurrentTextColor());
        assertTrue(card("Triangles").isEnabled());

        tab(R.string.browse_tab_book);
        WebView book = shown().getView().findViewById(R.id.pdfView);
        assertEquals("https://live.example/books/math-4-term1.pdf", shadowOf(book).getLastLoadedUrl());

        activity.onBackPressed();
        tap("Arabic");
        tab(R.string.browse_tab_book);
        assertTrue(shown() instanceof PdfBookFragment);
        assertTrue(shown().getView().findViewById(R.id.error_msg).isShown());
        assertFalse(shown().getView().findViewById(R.id.pdfView).isShown());
    }

    @Test
    public void lessonVideosComeSortedAndPlay() {
        guest();
        tap("مصر");
        tap("1");
        tap("Mathematics");
        tap("Adding large numbers");
        assertEquals("Adding large numbers", title());
        assertTrue(shown() instanceof VideoFragment);
        await("Tarek Teacher");
        // The higher sort comes first (row 0 is the banner).
        RecyclerView list = shown().getView().findViewById(R.id.recyclerview);
        assertNotNull(find(list.findViewHolderForAdapterPosition(1).itemView, "Math Corner"));

        tap("Math Corner");
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("Zx81PqR4sT0", play.<Video>getParcelableExtra("video").getVideoId());
        assertFalse(Robolectric.buildActivity(VideoPlayer.class, play).setup().get().isFinishing());

        // Two parts: the part is asked for first.
        tap("Tarek Teacher");
        Dialog parts = ShadowDialog.getLatestDialog();
        assertTrue(parts.isShowing());
        assertEquals(2, ((AlertDialog) parts).getListView().getCount());
        ((AlertDialog) parts).getListView().performItemClick(null, 0, 0);
        assertEquals("kQ3tE7wLm2a", shadowOf(activity).getNextStartedActivity().<Video>getParcelableExtra("video").getVideoId());
    }

    /** Each list screen: a failed request shows the error panel; reload, once the server answers, loads the list. */
    @Test
    public void failedRepliesShowTheErrorPanelAndReloadLoads() {
        guest();
        System.setProperty(ExampleRouter.SERVER_PROPERTY, "127.0.0.1:1");
        tap("مصر");
        reloadAfterError("Secondary stage");
        tap("1");
        reloadAfterError("Science");
        tap("Mathematics");
        reloadAfterError("Geometry");
        tap("Adding large numbers");
        reloadAfterError("Math Corner");
    }

    @Test
    public void browseActivityRequestsCountriesAndHostsTheCountryChoice() {
        activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        assertTrue(shown() instanceof CountryFragment);
        TestServer.await(() -> ShadowLog.getLogsForTag("BrowseActivity").stream()
                .anyMatch(log -> log.msg.startsWith("Response ") && log.msg.contains("\"Egypt\"")));
        tap("مصر");
        assertTrue(shown() instanceof StageFragment);
        await("Primary stage");
    }

    private void guest() {
        activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
    }

    /** The screen in the frame, or the selected tab of a tabs screen. */
    private Fragment shown() {
        Fragment frame = activity.getSupportFragmentManager().findFragmentById(R.id.frame);
        for (Fragment page : frame.getChildFragmentManager().getFragments()) {
            if (page.isMenuVisible()) {
                return page;
            }
        }
        return frame;
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private TextView await(String text) {
        TestServer.await(() -> shown().getView() != null && find(shown().getView(), text) != null);
        return find(shown().getView(), text);
    }

    /** The clickable row holding the text. */
    private View card(String text) {
        View view = await(text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void tap(String text) {
        card(text).performClick();
        TestServer.await(() -> true);
    }

    private void tab(int title) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (activity.getString(title).contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        TestServer.await(() -> shown().getView() != null);
    }

    private void reloadAfterError(String listed) {
        TestServer.await(() -> shown().getView() != null && shown().getView().findViewById(R.id.reload_btn).isShown());
        assertEquals(activity.getString(R.string.connection_error), text(R.id.progress_msg));
        System.setProperty(ExampleRouter.SERVER_PROPERTY, server);
        shown().getView().findViewById(R.id.reload_btn).performClick();
        await(listed);
        System.setProperty(ExampleRouter.SERVER_PROPERTY, "127.0.0.1:1");
    }
}
