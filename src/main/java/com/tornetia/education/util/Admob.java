package com.tornetia.education.util;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tornetia.education.subscription.Subscription;

/**
 * This class is responsible for loading ads from Admob network.
 *
 */
public class Admob
{

    /**
     * One instance per process. Only the first caller's activity is kept, and activities passed on
     * later calls are ignored.
     */
    private static Admob instance;
    private Activity context;


    public static Admob getInstance(Activity context)
    {

        if (instance == null)
            instance = new Admob(context);
        return instance;
    }

    private Admob(Activity context)
    {

        this.context = context;
    }

    /**
     * Load the ad into the ad view if the ad view is not null,
     * or hide it when the user is subscribed to remove ads.
     *
     * @param adView the ad view
     */
    public void loadAd(final PublisherAdView adView)
    {
        // Subscribed users get the view hidden and no request is made. A null view is allowed on
        // both paths.
        if (Subscription.getInstance(context).
                isSubscribed("com.education.tornetia.subscription.remove_ads01"))
        {
            if (adView != null)
            {
                adView.setVisibility(View.GONE);
            }
            return;
        }


        if (adView != null)
        {
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            adView.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    Log.d("ADMOB", "onAdLoaded: loaded");
                    // The view is shown only once an ad arrives. On failure its visibility is left
                    // as it was.
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {
                    super.onAdFailedToLoad(errorCode);
                    Log.d("ADMOB", "onAdLoaded: " + errorCode);

                }
            });
            adView.loadAd(adRequest);


        }
    }


}
