package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for Google Analytics: plain, sends nothing.
 */
public class Tracker {

    Tracker() {
    }

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> hit) {
    }
}
