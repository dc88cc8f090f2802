package com.tornetia.education;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Sets up the analytics tracker every screen reports to, and keeps the application context for
 * classes that have none (VolleyRequest, CommonUtils.getFcmToken).
 */
public class TornetiaApp extends Application {
    public static Tracker tracker;
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        tracker = GoogleAnalytics.getInstance(this).newTracker("YOUR_TRACKING_ID");
    }

    public static Context getAppContext() {
        return appContext;
    }
}
