/*
 * Counts down a cache-fetch window, logging on each tick, and tells the ad view of a timeout only
 * if its cached ad never arrived.
 */
package com.dorvero.android.ads.api;

import android.os.CountDownTimer;

import com.dorvero.android.ads.util.Utility;

class CacheFetchTimer extends CountDownTimer
{
    final VmaxAdView adView;
    
    CacheFetchTimer(final VmaxAdView adView, final long n, final long n2) {
        super(n, n2);
        this.adView = adView;
    }
    
    @Override
    public void onFinish() {
        // Skips the timeout once the view has marked its cached ad fetched.
        if (!this.adView.isCachedAdFetched) {
            this.adView.onCacheFetchTimeout();
        }
    }
    
    @Override
    public void onTick(final long n) {
        Utility.showInfoLog("vmax", "Cache Ad Fetching...");
    }
}
