/*
 * Drives curriculum browsing in DrawerActivity and BrowseActivity under Robolectric, on a tall
 * screen so more rows are laid out and shown. Rows are tapped by their visible text. Results are
 * checked through the fragment in R.id.frame (or its selected tab page), the toolbar title and
 * started intents. The server address is the system property named by ExampleRouter. Tests point
 * it at a failing address or a local HttpServer to force error panels, and setUp saves it so
 * tearDown and reloadAfterError can restore it. Other tests check adapter row counts with ad rows,
 * lesson card rebinding, Lesson parceling and the video player's lifecycle.
 */
package com.tornetia.education.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.sun.net.httpserver.HttpServer;
import com.tornetia.education.R;
import com.tornetia.education.browse.adapter.lesson.LessonAdapter;
import com.tornetia.education.browse.adapter.lesson.LessonHolder;
import com.tornetia.education.browse.adapter.subject.SubjectAdapter;
import com.tornetia.education.browse.adapter.video.LessonVideosAdapter;
import com.tornetia.education.browse.model.Lesson;
import com.tornetia.education.browse.model.Subject;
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

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.ExampleRouter;

/** Curriculum browsing from DrawerActivity (a guest's home is CountryFragment) and BrowseActivity, tapping rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class BrowseTest {

    /**
     * The screen the helpers search, set by guest or by a test.
     */
    private FragmentActivity activity;
    /**
     * The property's value after TestServer.start, kept to undo every redirect.
     */
    private String server;

    @Before
    public void setUp() {
        TestServer.start();
        server = System.getProperty(ExampleRouter.SERVER_PROPERTY);
    }

    @After
    public void tearDown() {
        // Restored so a test that redirected requests does not leave the next test pointing at a
        // failing server.
        System.setProperty(ExampleRouter.SERVER_PROPERTY, server);
    }

    @Test
    public void countryGridOpensStagesAndLifeSkillsStore() {
        guest();
        assertTrue(shown() instanceof CountryFragment);
        tap("مهارات الحياة");
        // The life skills tile must open a market URL for that package rather than a screen of
        // this app.
        assertEquals("market://details?id=com.tornetia.lifeskills", shadowOf(activity).getNextStartedActivity().getDataString());

        // Left at "qa" by the dashboard's Q&A card; a grade chosen from the stages still opens on its subjects.
        Shared.getInstance(activity).save("defaultTab", "qa");
        // Tapping the country tile must open StageFragment. The grade "1" tile then opens
        // SubjectFragment titled "Fourth primary", despite the saved "qa" tab.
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
        // With a student stored, the drawer opens on a dashboard that has the Q&A card.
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
        // The semester shown follows CommonUtils.getMonth(). For values 2 to 7 the second semester
        // (Social studies) is listed first, otherwise the first (Science); for example, 5 gives
        // the second. Switching must list the other semester and relabel semester_num.
        boolean second = CommonUtils.getMonth() >= 2 && CommonUtils.getMonth() <= 7;
        await(second ? "Social studies" : "Science");
        assertEquals(second ? "الفصل الدراسي الثاني" : "الفصل الدراسي الأول", text(R.id.semester_num));
        tap(activity.getString(R.string.browse_change_semester));
        await(second ? "Science" : "Social studies");
        assertEquals(second ? "الفصل الدراسي الأول" : "الفصل الدراسي الثاني", text(R.id.semester_num));

        // Back returns to the stages. Grade "2" has a single semester, so its subjects screen must
        // hide the semester switch.
        activity.onBackPressed();
        tap("2");
        await("English");
        assertFalse(shown().getView().findViewById(R.id.semester_manager).isShown());
    }

    @Test
    public void newerAppVersionAsksForTheUpdate() throws Exception {
        // PUTs "3.56" as the app version the server reports. The header routes the write to the
        // app database host, and a 200 confirms it was stored before any screen is built.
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
        // Opening a grade compares versions; the update dialog must be showing before its button
        // is pressed.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof CustomUpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.update_btn).performClick();
        // The update button must open the store page for this app's own package.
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
        // await returns the label itself, so its text color can be read directly.
        assertEquals(0xffa9a9a9, await("Angles").getCurrentTextColor());
        assertTrue(card("Triangles").isEnabled());

        tab(R.string.browse_tab_book);
        WebView book = shown().getView().findViewById(R.id.pdfView);
        // The book tab loads the subject's textbook URL into the pdfView WebView.
        assertEquals("https://live.example/books/math-4-term1.pdf", shadowOf(book).getLastLoadedUrl());

        activity.onBackPressed();
        tap("Arabic");
        tab(R.string.browse_tab_book);
        assertTrue(shown() instanceof PdfBookFragment);
        // Arabic has no textbook, so the book tab shows its error message and hides the WebView.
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
        // Row 0 is the banner, so row 1 holds the first video; it must be the higher-sorted "Math
        // Corner".
        assertNotNull(find(list.findViewHolderForAdapterPosition(1).itemView, "Math Corner"));

        tap("Math Corner");
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
        // The player receives the chosen video as the parcelable extra "video".
        assertEquals("Zx81PqR4sT0", play.<Video>getParcelableExtra("video").getVideoId());
        // The player must set up without finishing itself.
        assertFalse(Robolectric.buildActivity(VideoPlayer.class, play).setup().get().isFinishing());

        // Two parts: the part is asked for first.
        tap("Tarek Teacher");
        Dialog parts = ShadowDialog.getLatestDialog();
        assertTrue(parts.isShowing());
        // A video with two parts lists both. Picking index 0 must start the player on the first
        // part's id.
        assertEquals(2, ((AlertDialog) parts).getListView().getCount());
        ((AlertDialog) parts).getListView().performItemClick(null, 0, 0);
        assertEquals("kQ3tE7wLm2a", shadowOf(activity).getNextStartedActivity().<Video>getParcelableExtra("video").getVideoId());
    }

    /** Each list screen: a failed request shows the error panel; reload, once the server answers, loads the list. */
    @Test
    public void failedRepliesShowTheErrorPanelAndReloadLoads() {
        guest();
        // Requests to this address fail. reloadAfterError switches back to the real server only
        // for the reload and then sets this address again, so each next screen's first request
        // fails too.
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
        // BrowseActivity's country request is seen through its log: the test waits for a
        // "Response" entry under its tag that contains "Egypt".
        TestServer.await(() -> ShadowLog.getLogsForTag("BrowseActivity").stream()
                .anyMatch(log -> log.msg.startsWith("Response ") && log.msg.contains("\"Egypt\"")));
        tap("مصر");
        assertTrue(shown() instanceof StageFragment);
        await("Primary stage");
    }

    /** Lists with ad rows: every item gets a row and no ad ends the list. */
    @Test
    public void adRowListsCountEveryItemAndEndOnAnItem() {
        guest();
        // Ads follow every fourth item but never end the list. 11 lessons gain ads at 4, 8 and 12
        // (14 rows); 4 lessons get none (4 rows). 5 subjects: banner, 4, ad, 1 (7 rows). 9 videos:
        // banner at 0, ads at 5 and 10 (12 rows).
        assertEquals("ads at 4, 8 and 12", 14, new LessonAdapter(activity, Collections.nCopies(11, new Lesson()), null).getItemCount());
        assertEquals("no ad after the fourth lesson", 4, new LessonAdapter(activity, Collections.nCopies(4, new Lesson()), null).getItemCount());
        SubjectAdapter subjects = new SubjectAdapter(activity, null);
        // Null subjects are enough, since only the count is read.
        subjects.setList(Collections.nCopies(5, (Subject) null));
        assertEquals("banner, four subjects, ad at 5, the fifth", 7, subjects.getItemCount());
        assertEquals("banner, ads at 5 and 10", 12, new LessonVideosAdapter(activity, Collections.nCopies(9, (Video) null), null).getItemCount());
    }

    @Test
    public void reusedLessonCardOfALessonWithContentIsEnabledAndDark() {
        guest();
        List<Lesson> lessons = new ArrayList<>(Collections.singletonList(new Lesson()));
        LessonAdapter adapter = new LessonAdapter(activity, lessons, null);
        // One holder is bound twice. A plain Lesson must leave the card disabled. After
        // setLessons_count(2), rebinding the same holder must enable it and set the dark text
        // color, so state left by the first bind does not stick.
        LessonHolder holder = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        assertFalse(holder.card_view_lesson.isEnabled());
        lessons.get(0).setLessons_count(2);
        adapter.bindViewHolder(holder, 0);
        assertTrue(holder.card_view_lesson.isEnabled());
        assertEquals(0xff212121, holder.lesson_name.getCurrentTextColor());
    }

    @Test
    public void hiddenLessonStaysHiddenThroughAParcel() throws Exception {
        Parcel parcel = Parcel.obtain();
        // org.json accepts the unquoted keys and single quotes. hide:1 must survive writing and
        // reading the parcel.
        new Lesson(new JSONObject("{id:3,name:'Angles',month:11,videos_count:0,lessons_count:0,hide:1}")).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals(1, Lesson.CREATOR.createFromParcel(parcel).getHide());
    }

    /** A subject list reports its taps to its own screen, not to the last one built. */
    @Test
    public void subjectRowReportsToItsOwnScreen() {
        guest();
        List<String> clicks = new ArrayList<>();
        // The second adapter, built after the first, must not take over the first adapter's
        // listener. Position 1 is used because position 0 is the banner.
        SubjectAdapter first = new SubjectAdapter(activity, (v, item) -> clicks.add("first"));
        new SubjectAdapter(activity, (v, item) -> clicks.add("second"));
        first.onCreateViewHolder(new FrameLayout(activity), first.getItemViewType(1)).card_view_subject.performClick();
        assertEquals(Collections.singletonList("first"), clicks);
    }

    /** The part picked in the dialog is the one the player loads; a stop and restart leave it a live player. */
    @Test
    public void playerLoadsTheChosenPartAndOutlivesAStop() {
        guest();
        tap("مصر");
        tap("1");
        tap("Mathematics");
        tap("Adding large numbers");
        tap("Tarek Teacher");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        ActivityController<VideoPlayer> player = Robolectric.buildActivity(VideoPlayer.class, shadowOf(activity).getNextStartedActivity()).setup();
        String[] loaded = new String[1];
        // A proxy stands in for YouTubePlayer. It records the first argument of loadVideo, and
        // every other call returns null.
        player.get().onReady((YouTubePlayer) Proxy.newProxyInstance(YouTubePlayer.class.getClassLoader(), new Class<?>[] {YouTubePlayer.class},
                (proxy, method, args) -> "loadVideo".equals(method.getName()) ? loaded[0] = (String) args[0] : null));
        assertEquals("kQ3tE7wLm2b", loaded[0]);

        // A full stop and restart cycle; afterwards the player view must still hold a WebView.
        player.pause().stop().restart().start().resume();
        assertNotNull(webView(player.get().findViewById(R.id.youtube_player_view)));
    }

    /** A subjects screen rebuilt by the system keeps its semester switch and lists the semester it showed. */
    @Test
    public void recreatedSubjectsKeepTheSemesterShown() {
        ActivityController<DrawerActivity> shell = Robolectric.buildActivity(DrawerActivity.class).setup();
        activity = shell.get();
        tap("مصر");
        tap("1");
        await("Mathematics");
        // Switches only when the second semester is not already shown, so the screen ends on it
        // whatever the month.
        if (!"الفصل الدراسي الثاني".equals(text(R.id.semester_num))) {
            tap(activity.getString(R.string.browse_change_semester));
        }
        await("Social studies");
        // recreate rebuilds the activity from saved state; the subjects fragment must restore its
        // semester from that state alone.
        activity = shell.recreate().get();
        // The rebuilt shell opens its home over the restored screens.
        activity.onBackPressed();
        await("Social studies");
        assertEquals("الفصل الدراسي الثاني", text(R.id.semester_num));
        assertTrue(shown().getView().findViewById(R.id.semester_manager).isShown());
    }

    /** Subjects and units: a reply without the expected list shows the error panel, and reload loads. */
    @Test
    public void unexpectedRepliesShowTheErrorPanelAndReloadLoads() throws Exception {
        // Every path gets the same object, which is also the version the subjects screen reads.
        byte[] reply = "{\"App_Version\":\"1\"}".getBytes("UTF-8");
        // Port 0 takes any free port. The handler sends the same 200 reply for every path and
        // method.
        HttpServer junk = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        junk.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        junk.start();
        try {
            guest();
            tap("مصر");
            // Redirected only after the country tap, so the stages loaded from TestServer.
            System.setProperty(ExampleRouter.SERVER_PROPERTY, "127.0.0.1:" + junk.getAddress().getPort());
            tap("1");
            reloadAfterError("Mathematics");
            // Set again because reloadAfterError ends by setting the failing address, and the
            // units must instead get the odd reply.
            System.setProperty(ExampleRouter.SERVER_PROPERTY, "127.0.0.1:" + junk.getAddress().getPort());
            tap("Mathematics");
            reloadAfterError("Geometry");
        } finally {
            junk.stop(0);
        }
    }

    private static WebView webView(View view) {
        // Children are searched before the view itself, so the first WebView found depth-first is
        // returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof WebView ? (WebView) view : null;
    }

    private void guest() {
        // A new DrawerActivity with no stored user shows the guest's CountryFragment.
        activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
    }

    /** The screen in the frame, or the selected tab of a tabs screen. */
    private Fragment shown() {
        // Precondition: the frame holds a fragment. A tabs screen's pager leaves only its current
        // page menu-visible, so that page counts as the selected tab; a screen without child pages
        // returns the frame fragment.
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
        // Only shown TextViews with exactly this text match, checked before their children.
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
        // Polls until the shown screen has a view and the text appears in it. It searches again on
        // return because shown() may name a newer fragment.
        TestServer.await(() -> shown().getView() != null && find(shown().getView(), text) != null);
        return find(shown().getView(), text);
    }

    /** The clickable row holding the text. */
    private View card(String text) {
        View view = await(text);
        // Climbs from the label to the first view with a click listener, so the text must sit
        // inside such a view.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void tap(String text) {
        card(text).performClick();
        // Nothing to wait for; the call only gives TestServer.await one pass after the click.
        TestServer.await(() -> true);
    }

    private void tab(int title) {
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // contentEquals compares the string with the tab's CharSequence. Every tab with that
            // title is selected.
            if (activity.getString(title).contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        TestServer.await(() -> shown().getView() != null);
    }

    private void reloadAfterError(String listed) {
        // Waits for the reload button to show, then requires the connection_error message in
        // progress_msg.
        TestServer.await(() -> shown().getView() != null && shown().getView().findViewById(R.id.reload_btn).isShown());
        assertEquals(activity.getString(R.string.connection_error), text(R.id.progress_msg));
        // The real server answers the reload, the list must appear, and then the failing address
        // is set again for the next screen.
        System.setProperty(ExampleRouter.SERVER_PROPERTY, server);
        shown().getView().findViewById(R.id.reload_btn).performClick();
        await(listed);
        System.setProperty(ExampleRouter.SERVER_PROPERTY, "127.0.0.1:1");
    }
}
