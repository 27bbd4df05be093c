/*
 * Each navigation zeroes both counts and reports them; each blocked or whitelisted resource
 * reports that count plus one.
 */
package org.adblockplus.libadblockplus.android.webview;

/**
 * Stand-in for the library's per-page counters: counts the blocked and whitelisted resources a
 * web view reports, resetting on each navigation.
 */
public class WebViewCounters {

    public interface EventsListener {
        void onBlockedChanged(int blocked);

        void onWhitelistedChanged(int whitelisted);
    }

    public static AdblockWebView.EventsListener bindAdblockWebView(final EventsListener listener) {
        return new AdblockWebView.EventsListener() {
            private int blocked;
            private int whitelisted;

            @Override
            public void onNavigation() {
                blocked = 0;
                whitelisted = 0;
                listener.onBlockedChanged(blocked);
                listener.onWhitelistedChanged(whitelisted);
            }

            @Override
            public void onResourceLoadingBlocked(String url) {
                listener.onBlockedChanged(++blocked);
            }

            @Override
            public void onResourceLoadingWhitelisted(String url) {
                listener.onWhitelistedChanged(++whitelisted);
            }
        };
    }
}
