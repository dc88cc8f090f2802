package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads: ad event callbacks, all empty by default.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
