/*
 * Listens to a WebViewActivity's banner ad. Once an opened ad is closed, it asks the activity's
 * adView for a fresh ad with a default request. Other events only reach the base listener or are
 * ignored.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Reloads the ad when it is closed.
 */
class WebViewAdListener extends AdListener {
    private final WebViewActivity activity;

    WebViewAdListener(final WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClosed() {
        AdRequest adRequest = new AdRequest.Builder().build();
        activity.adView.loadAd(adRequest);
    }
}
