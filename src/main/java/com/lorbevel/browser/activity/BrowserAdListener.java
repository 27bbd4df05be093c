/*
 * Ad event listener tied to the main activity. The loaded, failed, opened and left-application
 * callbacks only pass to the base class or read the activity's tag. onAdClosed builds a fresh
 * default AdRequest and loads it into the activity's adView, so a closed ad is followed by a new
 * one.
 */
package com.lorbevel.browser.activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class BrowserAdListener extends AdListener {

    final BrowserMainActivity activity;

    BrowserAdListener(BrowserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        String tag = BrowserMainActivity.TAG;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        String tag = BrowserMainActivity.TAG;
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        String tag = BrowserMainActivity.TAG;
    }

    @Override
    public void onAdLeftApplication() {
        String tag = BrowserMainActivity.TAG;
    }

    @Override
    public void onAdClosed() {
        String tag = BrowserMainActivity.TAG;
        // Load the next ad once the current one is closed
        AdRequest adRequest = new AdRequest.Builder().build();
        // The activity's adView must be non-null by the time an ad closes, or this call throws.
        activity.adView.loadAd(adRequest);
    }
}
