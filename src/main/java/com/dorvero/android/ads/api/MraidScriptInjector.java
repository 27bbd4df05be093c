/*
 * Pushes the MRAID bridge's state script into the ad's web view. It uses the main webView while
 * that exists and has not been destroyed, and otherwise the expanded web view.
 */
package com.dorvero.android.ads.api;

import com.dorvero.android.ads.util.Utility;

class MraidScriptInjector implements Runnable {

    final VmaxAdView adView;

    MraidScriptInjector(VmaxAdView vmaxadview) {
        super();
        adView = vmaxadview;
    }

    @Override
    public void run() {
        if (adView.webView != null && !adView.webView.wasDestroyed()) {
            // Below KitKat there is no evaluateJavascript, so the script runs as a "javascript:"
            // URL. From KitKat on, it is evaluated without a result callback.
            if(!Utility.isKitkatandAbove()) {
                adView.webView.loadUrl("javascript:" + adView.getMraidBridge().getStateScript());
            }
            else {
                adView.webView.evaluateJavascript(adView.getMraidBridge().getStateScript(), null);
            }
        } else {
            // This branch assumes expandedWebView is set whenever the main view is missing or
            // destroyed.
            if(!Utility.isKitkatandAbove()) {
                adView.expandedWebView.loadUrl("javascript:" + adView.getMraidBridge().getStateScript());
            }
            else {
                adView.expandedWebView.evaluateJavascript(adView.getMraidBridge().getStateScript(), null);
            }
        }
    }
}
