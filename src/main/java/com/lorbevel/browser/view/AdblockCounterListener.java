/*
 * Forwards the ad-block counter events for one browser tab to that tab's host callbacks, passing
 * the blocked and whitelisted counts through unchanged.
 */
package com.lorbevel.browser.view;

import org.adblockplus.libadblockplus.android.webview.WebViewCounters;

class AdblockCounterListener implements WebViewCounters.EventsListener {
    final BrowserTab tab;

    AdblockCounterListener(BrowserTab tab) {
        this.tab = tab;
    }

    @Override
    public void onBlockedChanged(int blocked) {
        tab.host.onBlockedChanged(blocked);
    }

    @Override
    public void onWhitelistedChanged(int whitelisted) {
        tab.host.onWhitelistedChanged(whitelisted);
    }
}
