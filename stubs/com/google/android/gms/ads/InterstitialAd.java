package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads: the app only declares fields of this type.
 */
public class InterstitialAd {
}
