package com.google.android.gms.analytics;

/**
 * Stand-in for the Google Analytics tracker: holds the tracking id it was configured with.
 */
public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }
}
