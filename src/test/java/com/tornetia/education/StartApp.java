package com.tornetia.education;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tornetia.education.testing.TestServer;
import com.tornetia.education.util.Sponsor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (not a test): launches Splash as Android would, against the replacement server, and prints the screen.
 * -Dtaps=id1,id2 clicks those views in order, following started activities and dialogs. Run: mvn -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartApp {

    private Activity activity;

    @Test
    public void start() throws Exception {
        TestServer.start();
        activity = Robolectric.buildActivity(Splash.class).setup().get();
        TestServer.await(() -> Sponsor.tornetia_ads != null);
        settle();
        printScreen();
        for (String name : System.getProperty("taps", "").split(",")) {
            if (!name.isBlank()) {
                tap(name.trim());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void tap(String name) throws Exception {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = id == 0 ? null : dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        view = view != null || id == 0 ? view : activity.findViewById(id);
        if (view == null) {
            System.out.println("-- no view '" + name + "' on this screen");
            return;
        }
        System.out.println("-- tap " + name);
        view.performClick();
        settle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
        } else if (next != null) {
            System.out.println("-- started " + next);
        }
        printScreen();
    }

    private void printScreen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean onDialog = dialog != null && dialog.isShowing();
        System.out.println("== " + activity.getClass().getSimpleName() + (onDialog ? " (dialog)" : "")
                + (activity.isFinishing() ? " (finishing)" : ""));
        print(onDialog ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            boolean hint = text.getText().length() == 0;
            CharSequence shown = hint ? text.getHint() : text.getText();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + idName(view) + " [" + view.getClass().getSimpleName() + "]"
                        + (hint ? " hint: " : ": ") + shown.toString().replace('\n', ' '));
            }
        } else if (view.isClickable() && view.getId() != View.NO_ID) {
            System.out.println("  " + idName(view) + " [" + view.getClass().getSimpleName() + "] (clickable)");
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                print(((ViewGroup) view).getChildAt(k));
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "#" + view.getId();
        }
    }

    /** Lets requests come back: about a second of main-looper turns. */
    private static void settle() throws InterruptedException {
        for (int k = 0; k < 50; k++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
