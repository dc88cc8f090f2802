package com.tornetia.education.util;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.tornetia.education.TornetiaApp;
import com.tornetia.education.R;
import com.tornetia.education.drawer.ui.DrawerFragment;
import com.tornetia.education.subscription.Subscription;

import timber.log.Timber;

/**
 * This class responsible for creating custom actionbar and init fragments
 *
 */
public class CustomActivity extends AppCompatActivity
{
    public Toolbar toolbar;
    public TextView title_view;
    public ActionBar actionBar;
    public Typeface typeface;
    private PublisherInterstitialAd interstitialAd;
    public ImageView logo_view;
    public ImageView toolbar_icon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Loaded once per activity. setupActionBar relies on it, so this must run before that
        // call.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/jf_flat_regular.ttf");

    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);

    }

    /**
     * Setup the custom toolbar
     */
    public void setupActionBar()
    {

        // Call after setContentView. The layout must contain tool_bar with toolbar_title and
        // logo_view inside it.
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        title_view = toolbar.findViewById(R.id.toolbar_title);
        logo_view = toolbar.findViewById(R.id.logo_view);
        title_view.setTypeface(typeface);
        actionBar = getSupportActionBar();

    }

    /**
     * Set the toolbar title.
     *
     * @param title the title to be shown in the toolbar
     */
    public void setCustomTitle(String title)
    {
        // setupActionBar must have run first so title_view is set.
        title_view.setText(title);
    }

    /**
     * Set the toolbar title.
     *
     * @param title the title id to be shown in the toolbar
     */
    public void setCustomTitle(int title)
    {
        // Takes a string resource id, not a number to display.
        title_view.setText(title);
    }

    /**
     * Replace the content of the given container layout with a fragment and add it to the back stack
     *
     * @param containerResId the container resource id
     * @param fragment       the fragment we want to add
     */
    public void initFragment(int containerResId, DrawerFragment fragment)
    {

        // A null fragment is ignored.
        if (fragment == null)
            return;

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Added to the back stack so Back restores the previous fragment.
        transaction.replace(containerResId, fragment).
                addToBackStack(null);
        transaction.commit();
    }

    /**
     * Same as the DrawerFragment overload. Which one runs depends on the argument's declared type.
     */
    public void initFragment(int containerResId, Fragment fragment)
    {

        if (fragment == null)
            return;

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(containerResId, fragment).
                addToBackStack(null);
        transaction.commit();
    }

    /**
     * This Method is responsible for requesting  full screen ad.
     */

    protected void requestInterstitialAd()
    {

        Timber.d("Request Ad");
        // Subscribed users never trigger a request.
        if (Subscription.getInstance(this).isSubscribed("com.education.tornetia.subscription.remove_ads01"))
        {

            return;
        }
        String ad_id = getResources().getString(R.string.interstitial_ad_unit_id_dfp);
        // Each call creates a new ad and replaces the previous reference.
        interstitialAd = new PublisherInterstitialAd(this);
        interstitialAd.setAdUnitId(ad_id);
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
            }

            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                // The ad is shown as soon as it finishes loading.
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(int error)
            {
                super.onAdFailedToLoad(error);
                Timber.d("failed%s", error);
            }
        });
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * This Method is responsible for loading  full screen ad.
     */

    protected void loadInterstitialAd()
    {
        Timber.d("Load Ad%s", interstitialAd != null && interstitialAd.isLoaded());
        // Nothing is shown if no ad exists yet or it has not loaded.
        if (interstitialAd != null && interstitialAd.isLoaded())
        {
            interstitialAd.show();
        }
    }

    /**
     * Post google analytics data
     * @param aClass the class we need to send it's data.
     */
    protected void sendAnalytics(Class aClass)
    {
        // TornetiaApp.tracker must be set up before this runs. For example, TimeTableActivity.class
        // reports the screen name "TimeTableActivity".
        TornetiaApp.tracker.setScreenName(aClass.getSimpleName());
        TornetiaApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
