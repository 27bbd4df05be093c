package com.lorbevel.browser.activity.ads;

import android.os.Handler;

/**
 * Runnable that retries caching the interstitial ad if not ready,
 * reschedules itself every 30 s until the ad is ready.
 */
class InterstitialRefreshTask implements Runnable {
    final InterstitialAd ad;
    final Handler handler;

    InterstitialRefreshTask(InterstitialAd ad, Handler handler) {
        this.ad = ad;
        this.handler = handler;
    }

    /**
     * Re-caches every 30 s until onAdReady sets adReady. Stops for good when there is no ad view.
     */
    public void run() {
        if (!ad.adReady) {
            if (ad.adView != null) {
                ad.adView.cacheAd();
                handler.postDelayed(this, 30_000);
            }
        } else {
            handler.removeCallbacks(this);
        }
    }
}
