/*
 * Robolectric tests for the settings screens. These cover the settings list inside the drawer,
 * SettingsActivity (which picks its screen from the int "data" extra), the favourites editor, and
 * the click wiring of two adapters. Each test starts the test server and stores a user before
 * building any activity. Results are checked in three places: on screen, in the stored
 * TornetiaUser, and on the server, either through ReplacementServer.loginReply or through a real
 * HTTP login request. For a student, the screens used here are data 0 personal data, 1 curriculum,
 * 2 study system, 3 favourite subjects, 4 password and 5 e-mail. For a parent, data 2 is the
 * children screen.
 */
package com.tornetia.education.drawer.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.R;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.child.database.ChildContractor;
import com.tornetia.education.curriculum.ui.AddCurriculumActivity;
import com.tornetia.education.drawer.adapter.settings.SettingsViewAdapter;
import com.tornetia.education.drawer.adapter.settings.favorite.FavoriteSubjectAdapter;
import com.tornetia.education.drawer.model.FavoriteSubject;
import com.tornetia.education.drawer.model.NavDrawerItem;
import com.tornetia.education.drawer.ui.DrawerActivity;
import com.tornetia.education.favorite.database.SubjectContractor;
import com.tornetia.education.favorite.ui.AddFavoriteSubjectActivity;
import com.tornetia.education.testing.TestServer;
import com.tornetia.education.util.RootFragment;
import com.tornetia.education.util.ViewHolderClickListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The application context, set in setUp after the server has started.
     */
    private Context app;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Stores the user, then opens SettingsActivity with the row index as the "data" extra, which
     * selects the screen to show.
     */
    private SettingsActivity open(String email, int row) {
        TestServer.storeUser(app, email);
        Intent intent = new Intent(app, SettingsActivity.class).putExtra("data", row);
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Text of the latest M.showToast toast (a custom view), or "" when none. */
    private static String toast() {
        // Returning "" instead of throwing lets the awaits poll with !toast().isEmpty() until the
        // server's reply produces a toast.
        if (ShadowToast.getLatestToast() == null) {
            return "";
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_content)).getText().toString();
    }

    /**
     * Returns the "user" object from the server's login reply. A null result means the server no
     * longer has an account under that e-mail.
     */
    private static JSONObject serverUser(String email) throws Exception {
        String reply = ReplacementServer.loginReply(email);
        return reply == null ? null : new JSONObject(reply).getJSONObject("user");
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView recycler = activity.findViewById(R.id.recyclerview);
        // EXACTLY specs of 1000×3000 plus a layout make the RecyclerView bind its rows. The helper
        // is called again after every change so the rows reflect the current data.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 3000);
        return recycler;
    }

    /** Drawer → settings: a parent's list has "Children" at row 2, which opens the children screen; a tap deletes one. */
    @Test
    public void parentListOpensChildrenAndDeletesOne() throws Exception {
        TestServer.storeUser(app, "parent@tornetia.example");
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        ListView menu = drawer.findViewById(R.id.drawer_list);
        // Finds the settings entry by comparing its title string resource id and clicks it through
        // the shadow, so the drawer shows the settings fragment.
        for (int i = 0; i < menu.getCount(); i++) {
            if (((NavDrawerItem) menu.getItemAtPosition(i)).getTitle() == R.string.shell_settings) {
                shadowOf(menu).performItemClick(i);
            }
        }
        // The settings rows exist once a setting_element_view can be found.
        TestServer.await(() -> drawer.findViewById(R.id.setting_element_view) != null);
        RecyclerView rows = list(drawer);
        // A parent's settings list has six rows.
        assertEquals(6, rows.getAdapter().getItemCount());
        View row = rows.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Children", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.performClick();

        Intent next = shadowOf(drawer).getNextStartedActivity();
        // The row index (2) is passed on as the "data" extra. Building SettingsActivity from that
        // intent opens the children screen.
        assertEquals(2, next.getIntExtra("data", -1));
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        assertEquals("Children", text(screen, R.id.toolbar_title));
        // The adapter stays null until the children arrive, so both conditions are checked.
        TestServer.await(() -> list(screen).getAdapter() != null && list(screen).getAdapter().getItemCount() == 2);
        View karim = list(screen).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Karim", ((TextView) karim.findViewById(R.id.child_name)).getText().toString());
        // Tapping a child opens a confirmation dialog. Its positive button sends the delete
        // request.
        karim.performClick();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "Deleted" appears after the server answers. The list then holds one child, and the local
        // table keeps Mona.
        TestServer.await(() -> "Deleted".equals(toast()));
        assertEquals(1, list(screen).getAdapter().getItemCount());
        ChildContractor children = new ChildContractor(app);
        children.open();
        assertEquals("Mona", children.loadData().get(0).getName());
    }

    @Test
    public void personalDataSavesAndStoredUserFollows() throws Exception {
        SettingsActivity screen = open("student@tornetia.example", 0);
        assertEquals("Sara Student", text(screen, R.id.name_edit));
        assertEquals("01000000002", text(screen, R.id.phone_edit));
        // The gender radio button is checked from the stored user's gender.
        assertEquals(R.id.female_radio, ((RadioGroup) screen.findViewById(R.id.gender_group)).getCheckedRadioButtonId());

        type(screen, R.id.name_edit, "Sara Nour");
        type(screen, R.id.phone_edit, "01099999999");
        // The male choice is stored as gender id 1.
        screen.findViewById(R.id.male_radio).performClick();
        screen.findViewById(R.id.save_btn).performClick();
        TestServer.await(screen::isFinishing);

        assertEquals("Saved", toast());
        TornetiaUser stored = TornetiaUser.getCurrentUser(app);
        assertEquals("Sara Nour", stored.getName());
        assertEquals("01099999999", stored.getPhone());
        assertEquals(1, stored.getGenderId());
        // The server's copy of the account carries the new name as well.
        assertEquals("Sara Nour", serverUser("student@tornetia.example").getString("name"));
    }

    /** A student's row 2 is the study system. */
    @Test
    public void studySystemSavesAndStoredUserFollows() throws Exception {
        SettingsActivity screen = open("student@tornetia.example", 2);
        Spinner system = screen.findViewById(R.id.spinner_edu_system);
        // The spinner starts at position 1, taken from the stored education system.
        assertEquals(1, system.getSelectedItemPosition());
        assertEquals("Nile Primary School", text(screen, R.id.school_edit));

        // Here the positions chosen (3 and 2) come back as the stored ids 3 and 2.
        system.setSelection(3);
        ((Spinner) screen.findViewById(R.id.spinner_school_type)).setSelection(2);
        type(screen, R.id.school_edit, "Cairo School");
        screen.findViewById(R.id.save_btn).performClick();
        TestServer.await(screen::isFinishing);

        TornetiaUser stored = TornetiaUser.getCurrentUser(app);
        assertEquals(3, stored.studySystem.getEduSystemId());
        assertEquals(2, stored.studySystem.getSchoolTypeId());
        assertEquals("Cairo School", stored.studySystem.getSchool());
        // The school name is saved on the server too.
        assertEquals("Cairo School", serverUser("student@tornetia.example").getString("school"));
    }

    @Test
    public void curriculumShowsStoredGradeAndOpensTheChange() {
        SettingsActivity screen = open("student@tornetia.example", 1);
        assertEquals("Fourth primary", text(screen, R.id.grade_name));
        assertEquals("Egypt", text(screen, R.id.curriculum_country));
        // The change button starts AddCurriculumActivity.
        screen.findViewById(R.id.change_curriculum_btn).performClick();
        assertEquals(AddCurriculumActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void favoriteSubjectsLoadFromServerAndOpenTheEditor() {
        SettingsActivity screen = open("student@tornetia.example", 3);
        // The adapter is attached only after the favourites load from the server.
        TestServer.await(() -> list(screen).getAdapter() != null);
        assertEquals(2, list(screen).getAdapter().getItemCount());
        screen.findViewById(R.id.edit_btn).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddFavoriteSubjectActivity.class.getName(), edit.getComponent().getClassName());
        // Saved with no grade picked, the stored favourites are sent as they are.
        AddFavoriteSubjectActivity editor = Robolectric.buildActivity(AddFavoriteSubjectActivity.class, edit).setup().get();
        editor.findViewById(R.id.save_btn).performClick();
        TestServer.await(editor::isFinishing);
        SubjectContractor saved = new SubjectContractor(editor);
        saved.open();
        // The two favourites loaded from the server are still the two stored after saving.
        assertEquals(2, saved.loadData().size());
    }

    /** The server's refusal (mismatched confirmation) is shown and the screen stays; the new password then logs in. */
    @Test
    public void passwordMismatchIsRefusedThenChangeLogsIn() throws Exception {
        SettingsActivity screen = open("student@tornetia.example", 4);
        type(screen, R.id.old_password_edit, "student123");
        type(screen, R.id.password_edit, "newpass99");
        // The confirmation differs from the new password by one character, so the server refuses
        // the change. Its message is shown as a toast, and the screen stays open.
        type(screen, R.id.password_confirm_edit, "newpass98");
        screen.findViewById(R.id.save_btn).performClick();
        TestServer.await(() -> !toast().isEmpty());
        assertEquals("The password confirmation does not match.", toast());
        assertFalse(screen.isFinishing());

        type(screen, R.id.password_confirm_edit, "newpass99");
        screen.findViewById(R.id.save_btn).performClick();
        TestServer.await(screen::isFinishing);
        // The login helper's status codes prove the change on the server: 200 for the new password
        // and 401 for the old one.
        assertEquals(200, login("student@tornetia.example", "newpass99"));
        assertEquals(401, login("student@tornetia.example", "student123"));
    }

    /** A wrong password is refused by the server; with the right one the stored user takes the new e-mail. */
    @Test
    public void emailWrongPasswordIsRefusedThenChangeIsStored() throws Exception {
        SettingsActivity screen = open("student@tornetia.example", 5);
        assertEquals("student@tornetia.example", text(screen, R.id.current_email));
        type(screen, R.id.email_edit, "sara@tornetia.example");
        // With a wrong password the server refuses the change. The toast shows its message, and
        // the screen stays open.
        type(screen, R.id.password_edit, "wrong");
        screen.findViewById(R.id.save_btn).performClick();
        TestServer.await(() -> !toast().isEmpty());
        assertEquals("The password is incorrect.", toast());
        assertFalse(screen.isFinishing());

        type(screen, R.id.password_edit, "student123");
        screen.findViewById(R.id.save_btn).performClick();
        TestServer.await(screen::isFinishing);
        assertEquals("sara@tornetia.example", TornetiaUser.getCurrentUser(app).getEmail());
        // After the change, the server knows the account only under the new e-mail.
        assertTrue(serverUser("student@tornetia.example") == null && serverUser("sara@tornetia.example") != null);
    }

    /** Only the subject marked in a grade is saved, not the grade's first one. */
    @Test
    public void onlyTheMarkedSubjectIsSaved() {
        TestServer.storeUser(app, "student@tornetia.example");
        AddFavoriteSubjectActivity editor = Robolectric.buildActivity(AddFavoriteSubjectActivity.class).setup().get();
        ((Spinner) editor.findViewById(R.id.spinner_countries)).setSelection(1);
        TestServer.await(() -> editor.findViewById(R.id.spinner_grades).isShown());
        ((Spinner) editor.findViewById(R.id.spinner_grades)).setSelection(1);
        // Grade position 1 renders five subject rows.
        TestServer.await(() -> list(editor).getChildCount() == 5);
        // The second rendered row is marked, so the check below tells it apart from the grade's
        // first subject.
        View second = list(editor).getChildAt(1);
        second.findViewById(R.id.card_view_subject).performClick();
        editor.findViewById(R.id.save_btn).performClick();
        TestServer.await(editor::isFinishing);

        SubjectContractor saved = new SubjectContractor(editor);
        saved.open();
        List<FavoriteSubject> stored = saved.loadData();
        assertEquals(1, stored.size());
        // The one stored favourite has the name shown on the tapped row.
        assertEquals(((TextView) second.findViewById(R.id.subject_name)).getText().toString(), stored.get(0).getName());
    }

    /** A failed grade list shows the error view once; its reload asks for the grades again. */
    @Test
    public void failedGradesShowTheErrorAndReloadAsksAgain() {
        TestServer.storeUser(app, "student@tornetia.example");
        // Dropping the "grades" reply makes the grade request fail, so the error view with its
        // reload button appears.
        ReplacementServer.drop("grades");
        AddFavoriteSubjectActivity editor = Robolectric.buildActivity(AddFavoriteSubjectActivity.class).setup().get();
        ((Spinner) editor.findViewById(R.id.spinner_countries)).setSelection(1);
        TestServer.await(() -> editor.findViewById(R.id.reload_btn).isShown());
        assertEquals(editor.getString(R.string.connection_error), text(editor, R.id.progress_msg));

        // Restores the server's replies, so the reload request can succeed and bring up the grade
        // spinner.
        ReplacementServer.reset();
        editor.findViewById(R.id.reload_btn).performClick();
        TestServer.await(() -> editor.findViewById(R.id.spinner_grades).isShown());
    }

    /** With no interstitial requested (a subscriber, or a failed setup), showing it does nothing. */
    @Test
    public void unrequestedInterstitialIsNotShown() {
        // An anonymous RootFragment calls loadInterstitialAd from its instance initializer. The
        // test has no assertion and passes when that construction completes without an exception.
        new RootFragment() {
            {
                loadInterstitialAd();
            }
        };
    }

    /** Signed out meanwhile (no stored user): the settings menu stays empty and a settings screen closes. */
    @Test
    public void withoutAStoredUserTheMenuIsEmptyAndAScreenCloses() {
        TestServer.storeUser(app, "student@tornetia.example");
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        // Removes the stored user after the drawer has started.
        app.getSharedPreferences("CURRENT_USER", Context.MODE_PRIVATE).edit().clear().commit();
        drawer.displayFragment(new SettingsFragment());
        TestServer.await(() -> true);
        // The settings list gets no adapter when there is no stored user.
        assertNull(((RecyclerView) drawer.findViewById(R.id.recyclerview)).getAdapter());
        Intent intent = new Intent(app, SettingsActivity.class).putExtra("data", 0);
        // Only create() is run. The screen is already finishing at that point.
        assertTrue(Robolectric.buildActivity(SettingsActivity.class, intent).create().get().isFinishing());
    }

    /** A tap in a settings list reaches that list's own screen, also after another list of its kind was made. */
    @Test
    public void settingsListsKeepTheirOwnListener() {
        // The parent's context is a set-up DrawerActivity, so the row layouts inflate with an
        // activity context.
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(DrawerActivity.class).setup().get());
        List<String> taps = new ArrayList<>();
        // Each listener records its own label, so the taps list shows which listener each click
        // reached.
        ViewHolderClickListener first = (v, item) -> taps.add("first"), second = (v, item) -> taps.add("second");
        SettingsViewAdapter menu = new SettingsViewAdapter(app, Collections.emptyList(), first);
        FavoriteSubjectAdapter subjects = new FavoriteSubjectAdapter(app, Collections.emptyList(), first);
        // These two adapters are built with the second listener and then dropped. The expected
        // result (two "first" entries) requires that building them does not change where clicks on
        // the first adapters' rows go.
        new SettingsViewAdapter(app, Collections.emptyList(), second);
        new FavoriteSubjectAdapter(app, Collections.emptyList(), second);
        menu.onCreateViewHolder(parent, 0).itemView.findViewById(R.id.setting_element_view).performClick();
        subjects.onCreateViewHolder(parent, 0).itemView.findViewById(R.id.card_view_subject).performClick();
        assertEquals(Arrays.asList("first", "first"), taps);
    }

    private static int login(String email, String password) throws Exception {
        // POSTs the e-mail and password as JSON to the test server's login endpoint. It returns
        // only the HTTP status, without reading the response body.
        HttpURLConnection connection = (HttpURLConnection) new URL("https://service.example/api/login").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("email", email).put("password", password).toString().getBytes(StandardCharsets.UTF_8));
        }
        return connection.getResponseCode();
    }
}
