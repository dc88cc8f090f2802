/*
 * Serves as a base fragment for screens. When its view is created it loads two app typefaces and
 * finds the host activity's toolbar title; it also keeps a title string for the toolbar, sends
 * screen-view analytics, and loads an interstitial ad unless the user has the ad-removal
 * subscription. An interstitial is shown as soon as it finishes loading, because onAdLoaded calls
 * loadInterstitialAd.
 */
package com.tornetia.education.util;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.tornetia.education.TornetiaApp;
import com.tornetia.education.R;
import com.tornetia.education.subscription.Subscription;

import timber.log.Timber;

public abstract class RootFragment extends Fragment {


    public static boolean newInstance = false;
    protected View view;
    protected Typeface typeface, typeface_light;
    /**
     * Stays null until requestInterstitialAd passes the subscription check.
     */
    protected PublisherInterstitialAd mPublisherInterstitialAd;
    private static final String LOG_TAG = "RootFragment";
    private Toolbar toolbar;
    private String fragment_title = "";
    private TextView toolbar_title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Assumes the fragment is attached, so getActivity is non-null here.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/jf_flat_regular.ttf");
        typeface_light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/jf_flat_light.ttf");
        toolbar = getActivity().findViewById(R.id.tool_bar);
        // When the activity has no tool_bar, toolbar_title stays null and setFragmentTitle(int)
        // throws.
        if (toolbar != null)
            toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        // A subclass that overrides onCreateView must call this method, or typeface,
        // typeface_light and toolbar_title are never set.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * An empty hook; nothing in this class calls it.
     */
    protected void onAuthenticationFailed() {

    }

    public String getFragmentTitle() {
        return fragment_title;
    }

    public void setFragmentTitle(int string_id_title) {
        // Takes a string resource id and leaves fragment_title unchanged, so getFragmentTitle
        // still returns the earlier string.
        toolbar_title.setText(string_id_title);
    }

    public void setFragmentTitle(String title) {
        // Kept for getFragmentTitle; subclasses call this from their constructors, before the view exists.
        fragment_title = title;
        if (toolbar_title != null)
            toolbar_title.setText(title);
    }
    protected void sendAnalytics(Class clazz) {
        // TornetiaApp.tracker must be set before any call, since it is dereferenced directly.
        TornetiaApp.tracker.setScreenName(clazz.getSimpleName());
        TornetiaApp.tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    protected void requestInterstitialAd() {
        // Any exception during the lookup or the ad setup is swallowed, and then no ad is shown.
        try {
            Subscription subscription = Subscription.getInstance(getActivity());
            // Subscribed users return before an ad object is created, so mPublisherInterstitialAd
            // keeps whatever value it had.
            if (subscription.isSubscribed("com.education.tornetia.subscription.remove_ads01")) // user is subscribed, no need to show ads
                return;
            String ad_unit_id = getResources().getString(R.string.interstitial_ad_unit_id_dfp);
            mPublisherInterstitialAd = new PublisherInterstitialAd(getActivity());
            mPublisherInterstitialAd.setAdUnitId(ad_unit_id);
            mPublisherInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Timber.d("%sfailed", errorCode);
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // The ad is shown right when loading finishes, not at a later moment.
                    loadInterstitialAd();
                }
            });
            PublisherAdRequest dfpAdRequest = new PublisherAdRequest.Builder()
                    .build();
            mPublisherInterstitialAd.loadAd(dfpAdRequest);
        } catch (Exception e) {
        }
    }

    protected void loadInterstitialAd() {

        Timber.d("Load Ad%s", mPublisherInterstitialAd != null && mPublisherInterstitialAd.isLoaded());
        // The guard makes this a no-op before loading completes, or when no ad object was created.
        if (mPublisherInterstitialAd != null && mPublisherInterstitialAd.isLoaded()) {

            mPublisherInterstitialAd.show();

        }
    }
}
