/*
 * Robolectric tests of the splash screen, run against a local test server that is started before
 * each test. They cover the sponsor strip and its ad links, the login button with and without a
 * stored user, and the start, support and about buttons. The splash helper builds the activity and
 * waits for its background requests and their posted results before any assertion. tap clicks a
 * view and returns the next activity that click started. The about test follows into AboutActivity
 * and checks its links, mail intent, version text and WhatsApp branch.
 */
package com.tornetia.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.drawer.ui.AboutActivity;
import com.tornetia.education.drawer.ui.DrawerActivity;
import com.tornetia.education.testing.TestServer;
import com.tornetia.education.util.Sponsor;
import com.tornetia.education.util.TornetiaWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** Splash as the launcher starts it, with both of its sponsor requests answered. */
    private static Splash splash() throws InterruptedException {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        CountDownLatch done = new CountDownLatch(1);
        // Tasks on AsyncTask's serial executor run one at a time in queue order. So when this
        // runnable counts down, every task queued before it has finished, including the requests
        // started during setup.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Finished tasks post their results to the main looper, and idling it runs them so the
        // views reflect the replies.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click started nothing. It also consumes the intent, so a later
        // call sees only newer starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sponsorAdsFillTheStripAndATapOpensTheAdLink() throws Exception {
        Splash splash = splash();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.ad_recyclerview_layout).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.login_btn).getVisibility());
        RecyclerView strip = splash.findViewById(R.id.ad_recyclerview);
        // Active ads 1 and 2; not the event (3), the inactive one (4) or the competition (5).
        assertEquals(2, strip.getAdapter().getItemCount());
        // Without an explicit measure and layout the RecyclerView creates no rows, and
        // findViewHolderForAdapterPosition would return null.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1000, 400);
        View first = strip.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Summer reading club", ((TextView) first.findViewById(R.id.ad_title)).getText().toString());

        first.performClick();
        Intent web = shadowOf(splash).getNextStartedActivity();
        assertEquals(TornetiaWebView.class.getName(), web.getComponent().getClassName());
        // The started intent is fed into a real TornetiaWebView, so the test checks the URL the
        // page shows, not only the intent.
        TornetiaWebView page = Robolectric.buildActivity(TornetiaWebView.class, web).setup().get();
        assertEquals("https://live.example/sponsors/reading-club",
                ((TextView) page.findViewById(R.id.title_url)).getText().toString());

        // Ad 2 has no link: nothing opens.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void failedSponsorsReplyLeavesTheStripHidden() throws Exception {
        // Dropping the sponsors route before the activity starts makes that reply fail. The strip
        // then stays gone and the static ad list stays empty.
        ReplacementServer.drop("sponsors");
        Splash splash = splash();
        assertEquals(View.GONE, splash.findViewById(R.id.ad_recyclerview_layout).getVisibility());
        assertTrue(Sponsor.tornetia_ads.isEmpty());
    }

    @Test
    public void loginIsHiddenWhenAUserIsStored() {
        TestServer.storeUser(RuntimeEnvironment.getApplication(), "student@tornetia.example");
        // This test asserts right after setup, without waiting for the background requests.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.login_btn).getVisibility());
    }

    @Test
    public void startOpensTheDrawer() throws Exception {
        assertEquals(DrawerActivity.class.getName(), tap(splash(), R.id.start_btn).getComponent().getClassName());
    }

    @Test
    public void supportPhoneDialsWithoutWhatsApp() throws Exception {
        // Robolectric's package manager has no WhatsApp installed by default, so the dial fallback
        // is expected.
        Intent dial = tap(splash(), R.id.support_phone_text);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+201000000000", dial.getDataString());
    }

    @Test
    public void aboutOpensAndItsLinksMailsAndVersionWork() throws Exception {
        Intent about = tap(splash(), R.id.about_tornetia_splash);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();

        assertEquals("https://www.facebook.com/ExampleAcademy", tap(page, R.id.facebook_about).getDataString());
        assertEquals("https://twitter.com/ExampleAcademy", tap(page, R.id.twitter_about).getDataString());
        assertEquals("https://www.youtube.com/user/ExampleAcademy", tap(page, R.id.youtube_about).getDataString());
        assertEquals("https://www.instagram.com/ExampleAcademy/", tap(page, R.id.insta_about).getDataString());
        assertEquals("http://www.linkedin.com/company/1234567", tap(page, R.id.linkedin_about).getDataString());

        // The mail button starts a chooser, so the mail intent itself is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = tap(page, R.id.salesEmail).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("sales@tornetia.example", mail.getData().getSchemeSpecificPart());

        assertEquals("Version 3.55", ((TextView) page.findViewById(R.id.appVersion)).getText().toString());

        // With WhatsApp installed, the support contact opens a chat there.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        // Installing the package in the shadow package manager makes the WhatsApp lookup succeed,
        // which selects the chat branch.
        shadowOf(page.getPackageManager()).installPackage(whatsApp);
        Intent chat = tap(page, R.id.whats_about);
        assertEquals("com.whatsapp", chat.getPackage());
        assertEquals("https://api.whatsapp.com/send?phone=+201000000000", chat.getDataString());
    }
}
