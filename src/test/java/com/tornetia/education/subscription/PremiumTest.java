/*
 * Drives the drawer, premium list, summaries and PDF screens against TestServer, optionally with a
 * FakeStore bound as the billing service. Each test starts the server and clears the Subscription,
 * FireBase and Admob singletons, so billing is rebuilt from that test's first Activity.
 * FakeStore.install must run before openDrawer, or the dashboard's billing binds without it.
 * Helpers force RecyclerView layout so rows exist, and turn the main looper until network replies
 * land.
 */
package com.tornetia.education.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tornetia.education.FireBase;
import com.tornetia.education.R;
import com.tornetia.education.browse.model.Video;
import com.tornetia.education.browse.ui.activity.VideoPlayer;
import com.tornetia.education.drawer.model.NavDrawerItem;
import com.tornetia.education.drawer.ui.DrawerActivity;
import com.tornetia.education.drawer.ui.summaries.BrowsePdfActivity;
import com.tornetia.education.testing.TestServer;
import com.tornetia.education.util.Admob;
import com.tornetia.education.util.CustomActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Premium list, my summaries, a pack's PDFs and remove-ads, against the replacement server. Without a store the
 * served billing library answers unpaid; FakeStore (tests only) gives it a store.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    /**
     * Product ids shared by the served packs and FakeStore; tests compare them with store requests
     * and intent extras.
     */
    private static final String REMOVE_ADS = "com.education.tornetia.subscription.remove_ads01";
    private static final String PRIMARY = "com.education.tornetia.subscription.summaries_primary";
    private static final String SECONDARY = "com.education.tornetia.subscription.summaries_secondary";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until openDrawer runs; openDrawerItem needs it set.
     */
    private DrawerActivity drawer;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Clears the singletons before the test too, because an earlier test class may have left
        // them filled.
        resetSingletons();
    }

    /** The app's singletons keep the first Activity (and its billing) of the process: start and leave afresh. */
    @After
    public void resetSingletons() throws Exception {
        // Each of the three classes needs a static field named "instance"; if one lacks it,
        // getDeclaredField throws and every test fails.
        for (Class<?> type : new Class<?>[]{Subscription.class, FireBase.class, Admob.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Signs the student in and opens the app's shell; its dashboard starts the billing. */
    private void openDrawer() {
        // Stored before the Activity is built, so DrawerActivity finds a signed-in user when it is
        // created; an unknown e-mail throws IllegalArgumentException.
        TestServer.storeUser(app, "student@tornetia.example");
        drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        // Runs work posted during setup, such as the dashboard's first fragment.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks every drawer row whose title resource id equals title. If none matches, nothing is
     * clicked and the current fragment's view comes back; the result is null when R.id.frame holds
     * no fragment.
     */
    private View openDrawerItem(int title) {
        ListView list = drawer.findViewById(R.id.drawer_list);
        for (int i = 0; i < list.getCount(); i++) {
            if (((NavDrawerItem) list.getItemAtPosition(i)).getTitle() == title) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = drawer.getSupportFragmentManager().findFragmentById(R.id.frame);
        return shown == null ? null : shown.getView();
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView gets no holders until measured and laid out. At 1080x1920, a position
        // that does not fit has no holder, and the itemView read then throws NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int count(RecyclerView list) {
        // Zero before any adapter is set, so await can poll a list the screen has not filled yet.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Runs the main looper for a while, for checks that nothing arrives. */
    private static void idleFor(long millis) throws InterruptedException {
        // Wall-clock wait: sleeping 10 ms between idles lets background replies post to the
        // looper. So idleFor(1000) runs about 100 idles.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens a video as the lesson screens do and returns the interstitial its CustomActivity requested. */
    private Object interstitialOfVideoPlayer() throws Exception {
        // An empty Video is enough to build the player; the ad field is read from CustomActivity,
        // so the player's class must extend it.
        Intent intent = new Intent(app, VideoPlayer.class).putExtra("video", new Video());
        Activity player = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
        Field field = CustomActivity.class.getDeclaredField("interstitialAd");
        field.setAccessible(true);
        return field.get(player);
    }

    @Test
    public void unpaidUserSeesNoPackAndNoPurchaseButGetsTheAds() throws Exception {
        openDrawer();
        // Without a store the user is unpaid, so the large banner shows.
        assertEquals(View.VISIBLE, drawer.findViewById(R.id.adViewLarge).getVisibility());
        View summaries = openDrawerItem(R.string.summaries);
        // Waits a fixed second, not for a condition, because the check is that no pack ever
        // arrives.
        idleFor(1000);
        assertEquals(0, count(summaries.findViewById(R.id.summariesList)));

        // Summaries' add button opens the premium list.
        summaries.findViewById(R.id.add_summary_btn).performClick();
        idleFor(1000);
        // The add button swaps the frame's fragment, so it is looked up again rather than reusing
        // summaries.
        View premium = drawer.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        assertEquals(drawer.getString(R.string.premium_service),
                ((TextView) drawer.findViewById(R.id.toolbar_title)).getText().toString());
        // No store: the list is never shown, so no purchase can start.
        assertEquals(0, count(premium.findViewById(R.id.purchaseList)));
        // The progress layout stays up because billing never reports the store ready.
        assertEquals(View.VISIBLE, premium.findViewById(R.id.progress_layout).getVisibility());
        assertEquals(View.VISIBLE, premium.findViewById(R.id.adView).getVisibility());
        // The unpaid player still requests an interstitial.
        assertNotNull(interstitialOfVideoPlayer());
    }

    @Test
    public void premiumListJoinsFirebaseWithStoreAndTapSubscribes() {
        // Installed with no SKUs: the store answers, but nothing is owned.
        FakeStore store = FakeStore.install();
        openDrawer();
        RecyclerView list = openDrawerItem(R.string.premium_service).findViewById(R.id.purchaseList);
        // Three rows are expected once the served packs and the store's details are joined.
        TestServer.await(() -> count(list) == 3);

        View primary = row(list, 1);
        // The title keeps a trailing space, as the app builds it.
        assertEquals("Pack summaries_primary ", text(primary, R.id.subs_title));
        assertEquals("About " + PRIMARY, text(primary, R.id.subs_desc));
        assertEquals("EGP 10.00", text(primary, R.id.subs_price));
        // Tapping the price view of row 1 and then the whole of row 2 should each send one buy
        // request.
        primary.findViewById(R.id.subs_price).performClick();
        row(list, 2).performClick();
        // The exact two-element list shows one request per tap, in tap order, and no others.
        assertEquals(java.util.Arrays.asList(PRIMARY, SECONDARY), store.buyRequests);
    }

    @Test
    public void summariesListOnlySubscribedPacksAfterTheFirst() {
        // Owns the remove-ads SKU and the secondary pack, but not the primary pack.
        FakeStore.install(REMOVE_ADS, SECONDARY);
        openDrawer();
        // Waits for billing to see the purchase before opening the list, so the list is built with
        // it.
        TestServer.await(() -> Subscription.getInstance(drawer).isSubscribed(SECONDARY));
        RecyclerView list = openDrawerItem(R.string.summaries).findViewById(R.id.summariesList);
        // Only SECONDARY gives a row; the remove-ads SKU and the unowned primary pack are left
        // out.
        TestServer.await(() -> count(list) == 1);

        View pack = row(list, 0);
        assertEquals("Pack summaries_secondary ", text(pack, R.id.subs_title));
        pack.findViewById(R.id.subs_card).performClick();
        // Pops the intent, so a later getNextStartedActivity sees only newer starts.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowsePdfActivity.class.getName(), next.getComponent().getClassName());
        // The pack's pdfKey (2), id and titled name are passed on to BrowsePdfActivity as extras.
        assertEquals(2, next.getIntExtra("pdfKey", 0));
        assertEquals(SECONDARY, next.getStringExtra("subscriptionId"));
        assertEquals("Pack summaries_secondary (Store)", next.getStringExtra("summaryTitle"));
    }

    @Test
    public void packPdfsDownloadFromStorageAndOpenInAViewer() throws Exception {
        // Granted before the Activity is built, so a tap downloads without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app, BrowsePdfActivity.class).putExtra("pdfKey", 1)
                .putExtra("summaryTitle", "Pack summaries_primary (Store)").putExtra("subscriptionId", PRIMARY);
        BrowsePdfActivity activity = Robolectric.buildActivity(BrowsePdfActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.pdfList);
        // pdfKey 1 serves two PDFs.
        TestServer.await(() -> count(list) == 2);
        // Given summaryTitle "Pack summaries_primary (Store)", the toolbar shows "Pack
        // summaries_primary ", the text before the parenthesis.
        assertEquals("Pack summaries_primary ", ((TextView) activity.findViewById(R.id.toolbar_title)).getText());
        assertEquals("science-term1", text(row(list, 1), R.id.pdf_name));

        row(list, 0).performClick();
        // Saved under external storage as Tornetia/Notes/<subscriptionId>/<pdf name>.pdf.
        File file = new File(Environment.getExternalStorageDirectory(), "Tornetia/Notes/" + PRIMARY + "/math-term1.pdf");
        // A viewer is started only after the download, so this waits for the file too.
        TestServer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The saved bytes start with the PDF header, so real content was written.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "US-ASCII").startsWith("%PDF"));
        // The app starts a chooser; the view intent inside it carries the type and the file path.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(file.getPath(), view.getData().getPath());
        // The download reports completion in notification id 1.
        android.app.Notification done = shadowOf((android.app.NotificationManager)
                app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Download complete", done.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());

        // A file already saved opens at once, without a download.
        row(list, 0).performClick();
        // No await is needed here: the file exists, so the viewer starts within the click.
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void pdfTapWithoutStoragePermissionAsksThenReopens() throws Exception {
        // No storage permission is granted in this test.
        Intent intent = new Intent(app, BrowsePdfActivity.class).putExtra("pdfKey", 2)
                .putExtra("summaryTitle", "Pack").putExtra("subscriptionId", SECONDARY);
        BrowsePdfActivity activity = Robolectric.buildActivity(BrowsePdfActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.pdfList);
        // pdfKey 2 serves one PDF.
        TestServer.await(() -> count(list) == 1);

        row(list, 0).performClick();
        // A short fixed wait shows the tap neither downloads nor opens anything.
        idleFor(500);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).getNextStartedActivity(); // the permission dialog
        assertNull(shadowOf(app).getNextStartedActivity());
        // The pack's folder was never created, so nothing was downloaded.
        assertTrue(!new File(Environment.getExternalStorageDirectory(), "Tornetia/Notes/" + SECONDARY).exists());

        // The permission result is delivered by hand with request code 1, as the dialog would.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        // On grant the Activity finishes and starts itself again with the same pdfKey.
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(app).getNextStartedActivity().getIntExtra("pdfKey", 0));
    }

    @Test
    public void removeAdsSubscriberGetsNoBannerAndNoInterstitial() throws Exception {
        FakeStore.install(REMOVE_ADS);
        openDrawer();
        // Waits until billing sees the remove-ads purchase, so the fragment and the player read
        // the paid state.
        TestServer.await(() -> Subscription.getInstance(drawer).isSubscribed(REMOVE_ADS));
        View premium = openDrawerItem(R.string.premium_service);
        // GONE rather than INVISIBLE: the banner takes no space.
        assertEquals(View.GONE, premium.findViewById(R.id.adView).getVisibility());
        // A null field shows the player requested no interstitial.
        assertNull(interstitialOfVideoPlayer());
    }
}
