/*
 * Keeps one process-wide set of analytics trackers, created lazily and cached per target. init
 * must run before getInstance returns anything other than null. It keeps only the application
 * context, so a passed Activity is not held. getTracker builds a tracker from an XML configuration
 * resource the first time a target is asked for, and returns that same instance on later calls.
 */
package app.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.micromaxinfo.browser.R;

import app.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTrackers {

    public static enum AnalyticsTarget {
        APP,
    }

    private static AnalyticsTrackers instance;

    private final Context context;
    private final Map<AnalyticsTarget, Tracker> trackers = new HashMap<>();

    private AnalyticsTrackers(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AnalyticsTrackers(context);
        }
    }

    public static synchronized AnalyticsTrackers getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads asking for the same target at once cannot both create and
     * store a tracker. A target with no case throws IllegalArgumentException before anything is
     * cached.
     */
    public synchronized Tracker getTracker(AnalyticsTarget target) {
        if (!trackers.containsKey(target)) {
            Tracker tracker;
            switch (target) {
                case APP:
                    AppUtils.prepareAnalytics();

                    tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker_micromax);

                    break;

                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
            trackers.put(target, tracker);

        }
        return trackers.get(target);
    }

}
