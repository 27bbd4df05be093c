/*
 * Receives the blocked-request count from the ad blocking web view. It stores that count in
 * SettingsStore as the current page's count and shows it, and it advances a stored all-time total.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.widget.TextView;

import org.adblockplus.libadblockplus.android.webview.WebViewCounters;

import app.cache.SettingsStore;
import app.util.AppUtils;

/**
 * Calculate ad block Counters
 */
class WebViewEventsListener implements WebViewCounters.EventsListener {
    private final WebViewActivity activity;

    WebViewEventsListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBlockedChanged(int blocked) {
        // Settings are fetched lazily, so a callback does not fail when the activity has not
        // loaded them yet.
        if (activity.settings == null) {
            activity.settings = SettingsStore.getInstance(activity);
        }
        activity.settings.setAdBlockInCurrentPage(blocked);
        if (activity.adBlockCountView != null) {
            if (activity.settings != null) {
                activity.adBlockCountView.setText(AppUtils.newBuilder("").append(activity.settings.getAdBlockInCurrentPage()).toString());
            }
        }
        if (activity.allTimeCountView != null) {
            if (activity.settings != null) {
                // The all-time total grows by one per callback with a non-zero count, not by the
                // count itself: counts 1, 2, 3 add 3 in all. It only advances while
                // allTimeCountView exists.
                if (blocked != 0) {
                    int allTimeCount = activity.settings.getAllTimeAdBlockCount();
                    allTimeCount = allTimeCount + 1;
                    activity.settings.setAllTimeAdBlockCount(allTimeCount);
                    activity.allTimeCountView.setText(AppUtils.newBuilder("").append(activity.settings.getAllTimeAdBlockCount()).toString());
                }
            }
        }
    }

    @Override
    public void onWhitelistedChanged(int whitelisted) {
    }
}
