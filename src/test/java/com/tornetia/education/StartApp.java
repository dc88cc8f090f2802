/*
 * Runs the app from Splash under Robolectric with TestServer running and the billing bind answered
 * by a PlayStoreStandIn subclass, then prints what is on screen. Once Sponsor.tornetia_ads is set,
 * each entry of the taps property is resolved to a view on the showing dialog or the activity, and
 * is then clicked or typed into. After a click, settle runs the main looper and pending scrolls
 * forward, any new toast is printed and, if an activity was started, it is built. The screen is
 * then printed again. The activity field is the state all steps share: tap replaces it when a
 * click starts an activity with a component, so later lookups, settle and printScreen act on the
 * new screen.
 */
package com.tornetia.education;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.tornetia.education.testing.TestServer;
import com.tornetia.education.util.Sponsor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import store.PlayStoreStandIn;

/**
 * The start (not a test): launches Splash as Android would, against the replacement server, and prints the screen.
 * -Dtaps=id1,id2 clicks those views in order, following started activities and dialogs; a tap @Text clicks the first
 * shown view (or list row, such as a drawer entry) whose text or content description is Text, e.g. "@Open menu"; a tap
 * id=text types text into that field. A new toast's text is printed.
 * Run: mvn -q test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartApp {

    /**
     * The current screen. It is replaced when a tap starts an activity with an explicit component;
     * the old one is left as it was.
     */
    private Activity activity;

    @Test
    public void start() throws Exception {
        // Started before Splash is built, so that await below and any request made during setup
        // have a server.
        TestServer.start();
        // The Play Store can't run here: its stand-in takes the billing service's place and answers unpaid.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PlayStoreStandIn.BIND_ACTION).setPackage(PlayStoreStandIn.STORE_PACKAGE),
                new ComponentName(PlayStoreStandIn.STORE_PACKAGE, "Store"), new PlayStoreStandIn() {
                    @Override
                    public Bundle getBuyIntent(int version, String packageName, String sku, String type, String payload) {
                        // The reply is the superclass's own; this override only logs the refused
                        // SKU and its RESPONSE_CODE.
                        Bundle reply = super.getBuyIntent(version, packageName, sku, type, payload);
                        System.out.println("-- store: buying " + sku + " refused, response " + reply.getInt("RESPONSE_CODE"));
                        return reply;
                    }
                });
        // setup() takes Splash through create, start and resume and makes it visible, as a launch
        // would.
        activity = Robolectric.buildActivity(Splash.class).setup().get();
        // Blocks until Splash's startup work has filled Sponsor.tornetia_ads, so the first print
        // shows the loaded screen.
        TestServer.await(() -> Sponsor.tornetia_ads != null);
        settle();
        printScreen();
        // An unset property gives "", which splits into one empty entry that isBlank skips.
        // Entries are trimmed, so "a, b" taps a then b.
        for (String name : System.getProperty("taps", "").split(",")) {
            if (!name.isBlank()) {
                tap(name.trim());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void tap(String name) throws Exception {
        // Only the first '=' splits. "email=a=b" types "a=b" into email, and a name with no '='
        // leaves typed null, which means a click.
        String typed = name.contains("=") ? name.substring(name.indexOf('=') + 1) : null;
        name = typed == null ? name : name.substring(0, name.indexOf('='));
        // Names starting with @ skip the id lookup. getIdentifier gives 0 for an unknown name,
        // which leaves view null and ends in the "no view" message.
        int id = name.startsWith("@") ? 0 : activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean onDialog = dialog != null && dialog.isShowing();
        // A showing dialog is searched first. If it lacks the id, the next line falls back to the
        // activity, so a view behind the dialog can still be hit.
        View view = id == 0 ? null : onDialog ? dialog.findViewById(id) : null;
        view = view != null || id == 0 ? view : activity.findViewById(id);
        if (name.startsWith("@")) {
            // A text lookup searches only the dialog when one is showing, else the activity
            // window; there is no fallback here.
            view = withText((onDialog ? dialog.getWindow() : activity.getWindow()).getDecorView(), name.substring(1));
        }
        if (view == null) {
            System.out.println("-- no view '" + name + "' on this screen");
            return;
        }
        if (typed != null) {
            System.out.println("-- type " + name + ": " + typed);
            ((TextView) view).setText(typed);
            return;
        }
        System.out.println("-- tap " + name);
        // The toast is kept before the click and compared by identity afterwards, so a new toast
        // with the same text as the last one is still reported.
        Toast toast = ShadowToast.getLatestToast();
        click(view);
        settle();
        if (ShadowToast.getLatestToast() != toast) {
            System.out.println("-- toast: " + toastText(ShadowToast.getLatestToast().getView()));
        }
        // Takes the oldest started intent off the application's queue, one per tap.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent with a component is built and becomes the current screen. Others, such as a
        // chooser or a URL view, are only printed.
        if (next != null && next.getComponent() != null) {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
        } else if (next != null) {
            System.out.println("-- started " + next);
        }
        printScreen();
    }

    /** The first shown view whose text (or, for other views, content description) equals the given text. */
    private static View withText(View view, String text) {
        // A hidden view hides its whole subtree, so nothing under it can match.
        if (!view.isShown()) {
            return null;
        }
        // A TextView is matched only by its text, even if it also has a content description.
        CharSequence shown = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        if (shown != null && shown.toString().equals(text)) {
            return view;
        }
        // The loop condition doubles as the ViewGroup check, so a leaf runs no iterations; the
        // search is depth-first with the parent before its children.
        for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++) {
            View found = withText(((ViewGroup) view).getChildAt(k), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A TextView's text is the answer, even when empty. For groups, the first non-empty text
     * depth-first wins. A null view falls back to ShadowToast's recorded text, and any other view
     * gives "".
     */
    private static String toastText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++) {
            String text = toastText(((ViewGroup) view).getChildAt(k));
            if (!text.isEmpty()) {
                return text;
            }
        }
        return view == null ? ShadowToast.getTextOfLatestToast() : "";
    }

    /**
     * Clicks the view, else its nearest clickable ancestor, else the list row holding it (a drawer entry). A disabled
     * view, which a touch could not press, is only reported.
     */
    private static void click(View view) {
        // Walks from the view up through its parents, checking each level in this order. For a
        // label inside a drawer row, the row's parent is the ListView, so that row's position is
        // item-clicked. A clickable row inside a list still goes through performItemClick. A
        // disabled clickable view stops the walk rather than passing the click to an ancestor. If
        // nothing matches up to the root, nothing happens and nothing is printed.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable() && !v.isEnabled()) {
                System.out.println("-- " + idName(v) + " is disabled");
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
    }

    /**
     * The header reads "== Name", plus " (dialog)" when the latest dialog is showing (its tree is
     * printed instead of the activity's) and " (finishing)" when the activity is finishing.
     */
    private void printScreen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean onDialog = dialog != null && dialog.isShowing();
        System.out.println("== " + activity.getClass().getSimpleName() + (onDialog ? " (dialog)" : "")
                + (activity.isFinishing() ? " (finishing)" : ""));
        print(onDialog ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Hidden views are skipped along with their children, matching what withText can find.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint, marked "hint:". Newlines become spaces so each view
            // stays on one output line.
            boolean hint = text.getText().length() == 0;
            CharSequence shown = hint ? text.getHint() : text.getText();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + idName(view) + " [" + view.getClass().getSimpleName() + "]"
                        + (hint ? " hint: " : ": ") + shown.toString().replace('\n', ' '));
            }
        } else if (view.isClickable() && (view.getId() != View.NO_ID || view.getContentDescription() != null)) {
            System.out.println("  " + idName(view) + " [" + view.getClass().getSimpleName() + "] (clickable)"
                    + (view.getContentDescription() == null ? "" : ": @" + view.getContentDescription()));
        }
        if (view instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) {
                print(((ViewGroup) view).getChildAt(k));
            }
        }
    }

    /** What drawing would call on each view; the drawer's open and close slides move on through it. */
    private static void computeScroll(View view) {
        // Each view is scrolled before its children, the same pass drawing would make.
        view.computeScroll();
        for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++) {
            computeScroll(((ViewGroup) view).getChildAt(k));
        }
    }

    private static String idName(View view) {
        try {
            // NO_ID prints "-". An id with no resource entry, such as a generated one, throws
            // NotFoundException and prints as "#" plus its number.
            return view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "#" + view.getId();
        }
    }

    /** Lets requests come back and the drawer slide: about a second of main-looper turns, on both clocks. */
    private void settle() throws InterruptedException {
        // 50 turns of 20 ms give about 1000 ms. idleFor moves the paused looper's clock,
        // Thread.sleep lets real time pass for background replies, and computeScroll moves slides
        // on each turn.
        for (int k = 0; k < 50; k++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            computeScroll(activity.getWindow().getDecorView());
            Thread.sleep(20);
        }
        // Runs whatever the last turn posted and is already due.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
