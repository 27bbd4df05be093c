/*
 * Countdown timer that adds to the ad view's elapsedTime on each tick and hands the view its
 * finish event.
 */
package com.dorvero.android.ads.api;

import android.os.CountDownTimer;

class AdElapsedTimer extends CountDownTimer {
VmaxAdView adView;

AdElapsedTimer(VmaxAdView vmaxAdView, long millisInFuture,
		long countDownInterval) {
	super(millisInFuture, countDownInterval);
	this.adView=vmaxAdView;
}

@Override
public void onFinish() {
	// Other UX types and timers already marked as stopped ignore the finish, and finished is set
	// before the view's callback runs.
	if((adView.uxType==VmaxAdView.UX_BANNER||adView.uxType==VmaxAdView.UX_NATIVE) && adView.elapsedTimerRunning) {
		adView.elapsedTimerFinished = true;
		adView.onElapsedTimerFinished();
		adView.elapsedTimerRunning = false;
	}		
}

@Override
public void onTick(long millisUntilFinished) {
	// Adds a fixed 1000 ms on every tick, whatever interval the timer was built with.
	adView.elapsedTime= adView.elapsedTime+1000L;
}

}
