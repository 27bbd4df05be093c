package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics v4 (play-services-analytics 8.4.0, the only served version with
 * these classes, cannot run beside play-services-basement 17). It hands out trackers that send
 * nothing.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
