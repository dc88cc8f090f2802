/*
 * Drives the account screens under Robolectric against TestServer. The flows are log in from
 * Splash and the login form, registering through RegisterActivity's type list and data form, and
 * the welcome screen's buttons. login and accountDataForm build fresh activities and return them
 * without waiting. Results are read from the application's started-intent queue, the stored
 * TornetiaUser, error views and the Firebase database. Checks that depend on a reply poll with
 * TestServer.await, since replies arrive off the test thread.
 */
package com.tornetia.education.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tornetia.education.R;
import com.tornetia.education.Splash;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.auth.ui.activity.LoginActivity;
import com.tornetia.education.auth.ui.activity.RegisterActivity;
import com.tornetia.education.auth.ui.activity.WelcomeActivity;
import com.tornetia.education.drawer.ui.dashboard.StudentDashboard;
import com.tornetia.education.drawer.ui.DrawerActivity;
import com.tornetia.education.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** Log in, register and the welcome screen (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Before
    public void setUp() {
        // Each test gets a running server before any activity is built.
        TestServer.start();
    }

    /**
     * Takes the oldest started intent off the application's queue, or null if none. Every activity
     * in a test shares the queue, so call order matters.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Types into the login form and taps the button; returns the login activity. */
    private static Activity login(String email, String password) {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_email_ed)).setText(email);
        ((EditText) activity.findViewById(R.id.passwd_ed)).setText(password);
        // Returns right after the click; callers poll for the outcome.
        activity.findViewById(R.id.login_btn).performClick();
        return activity;
    }

    @Test
    public void logInStoresTheUserAndOpensTheirHome() throws Exception {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Splash's own login button must lead to LoginActivity.
        splash.findViewById(R.id.login_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login("student@tornetia.example", "student123");
        AtomicReference<Intent> next = new AtomicReference<>();
        // An intent is taken from the queue only while none is held. compareAndSet(null, null)
        // keeps polling while the queue is empty, and once an intent is stored the first test
        // short-circuits, so later polls cannot drop it.
        TestServer.await(() -> next.get() != null || next.compareAndSet(null, nextStarted()) && next.get() != null);
        assertEquals(DrawerActivity.class.getName(), next.get().getComponent().getClassName());
        TornetiaUser user = TornetiaUser.getCurrentUser(RuntimeEnvironment.getApplication());
        // The student account must come back as id "2", with the country parsed to a named object.
        assertEquals("2", user.getId());
        assertEquals("Egypt", user.country.getName());

        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, next.get()).setup().get();
        // A student's drawer must open on StudentDashboard in the frame.
        assertTrue(drawer.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof StudentDashboard);
    }

    @Test
    public void wrongPasswordShowsTheLoginMessage() {
        Activity activity = login("student@tornetia.example", "wrong-pass");
        TextView error = activity.findViewById(R.id.error_tv);
        // The message view starts gone and is polled until the failed reply makes it visible.
        TestServer.await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.login_validation), error.getText().toString());
        assertNull(TornetiaUser.getUser(activity));
        // A refused login starts no activity and stores no user.
        assertNull(nextStarted());
    }

    @Test
    public void emptyFieldSendsNothing() {
        Activity activity = login("student@tornetia.example", "");
        // With an empty password there is nothing to wait for, so one idle is enough. The error
        // stays gone and no dialog is ever shown.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.error_tv).getVisibility());
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        assertNull(TornetiaUser.getUser(activity));
    }

    /** Login's register link → RegisterActivity; picks the teacher type; returns the activity on the data form. */
    private static Activity accountDataForm() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // or_text is the login screen's link to registration.
        login.findViewById(R.id.or_text).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent register = nextStarted();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
        RecyclerView types = activity.findViewById(R.id.accountTypes);
        // A RecyclerView creates no holders until measured and laid out. Without this,
        // findViewHolderForAdapterPosition(1) would return null.
        types.measure(0, 0);
        types.layout(0, 0, 480, 1600);
        types.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.default_type).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Fills every field with fixed values, choosing spinner position 1 for the country and the
     * female radio button, then presses next and idles. Only the two passwords vary.
     */
    private static void fill(Activity activity, String password, String confirm) {
        ((EditText) activity.findViewById(R.id.first_name)).setText("Nour");
        ((EditText) activity.findViewById(R.id.last_name)).setText("New");
        ((EditText) activity.findViewById(R.id.email)).setText("nour@tornetia.example");
        ((Spinner) activity.findViewById(R.id.country)).setSelection(1);
        ((EditText) activity.findViewById(R.id.phone)).setText("0100");
        ((EditText) activity.findViewById(R.id.passwd)).setText(password);
        ((EditText) activity.findViewById(R.id.passwd_confirm)).setText(confirm);
        ((RadioButton) activity.findViewById(R.id.female_radio_btn)).setChecked(true);
        activity.findViewById(R.id.register_next_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void shortPasswordIsNotSent() {
        Activity activity = accountDataForm();
        // "secret" (6 characters) must be rejected with the password_length error on the field.
        // The next test shows "secret77" (8) is accepted.
        fill(activity, "secret", "secret");
        assertEquals(activity.getString(R.string.password_length),
                ((EditText) activity.findViewById(R.id.passwd)).getError().toString());
        // No dialog appears, so the rejected form goes no further.
        assertNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        Activity activity = accountDataForm();
        fill(activity, "secret77", "secret77");

        TextView message = activity.findViewById(R.id.error_tv);
        TestServer.await(() -> message.getVisibility() == View.VISIBLE);
        // The success text appears in the same error_tv view that shows failures.
        assertEquals("Registered successfully. You can log in now.", message.getText().toString());

        // The Users/<uid> record, kept in the database stand-in's local tree.
        AtomicReference<DataSnapshot> record = new AtomicReference<>();
        // The uid is that of the FirebaseAuth user the registration left signed in. A value
        // listener reports the current value, so the await ends on the first snapshot.
        FirebaseDatabase.getInstance().getReferenceFromUrl("https://YOUR_FIREBASE_PROJECT.firebaseio.com/")
                .child("Users").child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        record.set(snapshot);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        TestServer.await(() -> record.get() != null);
        assertEquals("nour@tornetia.example", record.get().child("email").getValue());
        // Both password fields must be stored as empty strings, not the typed text.
        assertEquals("", record.get().child("passwd").getValue());
        assertEquals("", record.get().child("passwd_confirm").getValue());
        // Firebase returns whole numbers as Long, hence 4L. The type chosen at list position 1
        // must be stored as 4.
        assertEquals(4L, record.get().child("userTypeId").getValue());

        login("nour@tornetia.example", "secret77");
        // The login stores the user asynchronously. Its name must join the first and last names,
        // and the female choice must give gender 2.
        TestServer.await(() -> TornetiaUser.getUser(activity) != null);
        TornetiaUser user = TornetiaUser.getCurrentUser(activity);
        assertEquals("Nour New", user.getName());
        assertEquals(2, user.getGenderId());
    }

    @Test
    public void welcomeStartOpensTheDrawer() {
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        activity.findViewById(R.id.share_btn).performClick();
        // Share must go through a chooser. Start must open DrawerActivity and finish the welcome
        // screen.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        activity.findViewById(R.id.start_btn).performClick();
        assertEquals(DrawerActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
