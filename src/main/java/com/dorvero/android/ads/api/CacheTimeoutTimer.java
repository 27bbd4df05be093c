/*
 * Timeout for loading a cached ad: when it expires with no ad fetched, it reports a timeout error
 * to the ad view; ticks only log.
 */
package com.dorvero.android.ads.api;

import android.os.CountDownTimer;

import com.dorvero.android.ads.util.Utility;

class CacheTimeoutTimer extends CountDownTimer {
VmaxAdView adView;
CacheTimeoutTimer(VmaxAdView vmaxAdView, long millisInFuture,
		long countDownInterval) {
	super(millisInFuture, countDownInterval);
	this.adView=vmaxAdView;
}

@Override
public void onFinish() {
	Utility.showInfoLog("vmax", "Cache Ad Time out ");
	
	// If an ad arrived before expiry, the finish does nothing.
	if(!adView.adFetched){
		adView.notifyTimeoutError();
	}
}

@Override
public void onTick(long millisUntilFinished) {
	Utility.showInfoLog("vmax", "Loading Ad...");
}

}
