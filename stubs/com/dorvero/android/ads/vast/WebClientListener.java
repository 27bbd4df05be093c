package com.dorvero.android.ads.vast;

import com.dorvero.android.ads.common.AdWebViewBase;

/**
 * Stand-in for the ad SDK's missing companion page listener (not served by any registry): shows
 * the companion page once loaded, and counts a navigation in it as a click (trackers only).
 */
class WebClientListener implements AdWebViewBase.WebViewCallback {
    private final VmaxAudioAdActivity activity;

    WebClientListener(VmaxAudioAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWebViewLoaded() {
        if (activity.webView != null && activity.webView.getParent() == null)
            activity.adLayout.addView(activity.webView);
    }

    @Override
    public void onWebViewInteracted() {
        if (activity.adSession != null)
            activity.adSession.handleClickThrough(activity, true);
    }
}
