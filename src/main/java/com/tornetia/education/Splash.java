/*
 * Launch screen that logs signing digests, records a screen view and applies an asset font to its
 * texts. Its clicks open the drawer screen, login, about screen or support phone. The login button
 * is hidden once a current user exists. Sponsor ads load asynchronously; Sponsor then calls
 * onLoaded, which shows the static Sponsor.tornetia_ads list through an AdAdapter. Tapping an ad
 * opens its link in TornetiaWebView.
 */
package com.tornetia.education;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;
import com.tornetia.education.advertise.AdAdapter;
import com.tornetia.education.advertise.AdHolderClickListener;
import com.tornetia.education.auth.model.TornetiaUser;
import com.tornetia.education.auth.ui.activity.LoginActivity;
import com.tornetia.education.drawer.ui.AboutActivity;
import com.tornetia.education.drawer.ui.DrawerActivity;
import com.tornetia.education.util.Advertisement;
import com.tornetia.education.util.CommonUtils;
import com.tornetia.education.util.TornetiaWebView;
import com.tornetia.education.util.Sponsor;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * Acts as its own click handler, sponsor-load callback and ad-click listener, so the views,
 * Sponsor and AdAdapter all report back to this instance.
 */
public class Splash extends AppCompatActivity implements View.OnClickListener, Sponsor.SponsorCallback, AdHolderClickListener {
    private static final String LOG_TAG = Splash.class.getSimpleName();
    Button start_btn;
    Button live_btn;
    TextView login_btn;
    TextView welcome_msg;
    TextView sponsored_by;
    TextView about_tornetia;
    TextView support_phone;
    TornetiaUser tornetiaUser;
    ArrayList<Advertisement> tornetia_ads;
    private LinearLayout ad_recyclerview_layout;
    private RecyclerView ad_recyclerview;
    private RecyclerView.Adapter ad_recyclerAdapter;

    TextView skip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Runs before any UI setup; its failures are only logged, so startup continues either way.
        printHash();

        sendAnalytics(this.getClass());

        // init layout
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/jf_flat_regular.ttf");
        // Must follow setContentView because it looks up views from that layout.
        initUI(font);
        // initUI has already started one sponsor load, so each creation starts two, and onLoaded
        // can run once for each.
        loadSponsors();

    }

    private void loadSponsors() {
        new Sponsor().loadSponsors(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, yet false is returned for every key, so the system also gets
        // to handle each key event.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();   //Close the app
        }

        return false;
    }

    private void initUI(Typeface font) {
        start_btn = findViewById(R.id.start_btn);
        live_btn = findViewById(R.id.live_btn);
        welcome_msg = findViewById(R.id.welcome_msg);
        sponsored_by = findViewById(R.id.sponsored_by);
        about_tornetia = findViewById(R.id.about_tornetia_splash);
        about_tornetia.setTypeface(font);
        support_phone = findViewById(R.id.support_phone_text);
        support_phone.setTypeface(font);
        support_phone.setOnClickListener(this);
        about_tornetia.setOnClickListener(this);

        sponsored_by.setTypeface(font);
        start_btn.setTypeface(font);

        welcome_msg.setTypeface(font);

        login_btn = findViewById(R.id.login_btn);
        login_btn.setTypeface(font);
        login_btn.setOnClickListener(this);
        live_btn.setTypeface(font);

        start_btn.setOnClickListener(this);
        live_btn.setOnClickListener(this);
        ad_recyclerview = findViewById(R.id.ad_recyclerview);
        ad_recyclerview_layout = findViewById(R.id.ad_recyclerview_layout);
        ad_recyclerview_layout.setOrientation(LinearLayout.VERTICAL);

        new Sponsor().loadSponsors(this);
        // Runs after the listeners are attached, so it only affects the login button's visibility.
        updateUI();
    }

    private void updateUI() {
        try {
            // If getCurrentUser throws, the exception is logged and the login button stays
            // visible.
            tornetiaUser = TornetiaUser.getCurrentUser(this);
            if (tornetiaUser != null) {
                login_btn.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Log.e(LOG_TAG, "Error " + e);
        }

    }

    @Override
    public void onClick(View view) {
        // Each branch starts a new screen without finishing this one, so pressing back returns
        // here.
        switch (view.getId()) {
            case R.id.start_btn: {
                Intent intent = new Intent(Splash.this, DrawerActivity.class);
                startActivity(intent);
            break;
            }
            case R.id.login_btn: {
                Intent intent = new Intent(Splash.this, LoginActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.support_phone_text: {
                CommonUtils.clickSupportPhone(Splash.this);
                break;
            }
            case R.id.about_tornetia_splash: {
                Intent intent = new Intent(Splash.this, AboutActivity.class);
                startActivity(intent);
                break;
            }

        }
    }

    @Override
    public void onLoaded() {
        // The list comes from Sponsor's static field, not from the callback, so it is whatever the
        // most recent load stored.
        tornetia_ads = Sponsor.tornetia_ads;
        initSponsorAdapter(tornetia_ads);
    }

    public void initSponsorAdapter(ArrayList<Advertisement> advertisements) {
        // A null or empty list leaves the ad area with the visibility the layout declares.
        if (advertisements != null && !advertisements.isEmpty()) {
            ad_recyclerview_layout.setVisibility(View.VISIBLE);
            ad_recyclerview.setVisibility(View.VISIBLE);
            ad_recyclerAdapter = new AdAdapter(this, advertisements, this);
            ad_recyclerview.setAdapter(ad_recyclerAdapter);
        }
    }

    @Override
    public void onAdClick(View v, Object position) {
        // position must be an Integer index into Sponsor.tornetia_ads. It indexes the static
        // list, so it matches the adapter only while that list is the one shown.
        int index = (int) position;
        String link = Sponsor.tornetia_ads.get(index).getLink();
        // Ads with a null or empty link do nothing when tapped.
        if (link != null && !link.isEmpty()) {
            Intent intent = new Intent(Splash.this, TornetiaWebView.class);
            intent.putExtra("link", link);
            startActivity(intent);
        }
    }
    /**
     * Logs a Base64 SHA-1 digest of each signing certificate of this package, one line per
     * signature. Base64.DEFAULT ends each line with a newline. Every failure is only logged.
     */
    void printHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.tornetia.education",
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // A new digest is made for each signature, so each logged value covers only that
                // one certificate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("hash key", new String(Base64.encode(md.digest(), Base64.DEFAULT)));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("no such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("exception", e.toString());
        }
    }
    /**
     * TornetiaApp.tracker must be set before any screen calls this. It records the simple class name
     * as a screen view.
     */
    protected void sendAnalytics(Class clazz) {
        // The screen name stays set on the tracker, so later hits sent through it carry this name
        // until another screen changes it.
        TornetiaApp.tracker.setScreenName(clazz.getSimpleName());
        TornetiaApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
