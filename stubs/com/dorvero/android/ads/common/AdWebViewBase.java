package com.dorvero.android.ads.common;

/**
 * Stand-in for the ad SDK's missing WebView base (not served by any registry): only its callback
 * interface is used, by the full-screen and audio ad activities.
 */
public class AdWebViewBase {

    public interface WebViewCallback {
        void onWebViewLoaded();

        void onWebViewInteracted();
    }
}
