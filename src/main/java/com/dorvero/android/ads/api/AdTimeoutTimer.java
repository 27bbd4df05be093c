/*
 * Timeout for an ad fetch. If no ad has arrived when it runs out, it shows the view's close
 * control and makes the back key on the placeholder popup report a timeout; ticks only log.
 */
package com.dorvero.android.ads.api;

import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;

import com.dorvero.android.ads.util.Utility;

class AdTimeoutTimer extends CountDownTimer {
VmaxAdView adView;

AdTimeoutTimer(VmaxAdView vmaxAdView, long millisInFuture,
		long countDownInterval) {
	super(millisInFuture, countDownInterval);
	this.adView=vmaxAdView;
}

@Override
public void onFinish() {
	Utility.showInfoLog("vmax", "Ad Time out ");
	
	if(!adView.adFetched){
		if(adView.closeView!=null){
			adView.closeView.setVisibility(View.VISIBLE);
		}
		// Until this timeout fires, this class gives the popup's back key no listener.
		if(adView.dummyPopup!=null  ){						
        	Utility.showInfoLog("vmax", "enable back key of dummy popoup");
        	adView.dummyPopup.getContentView().setOnKeyListener(new View.OnKeyListener() {
        	    @Override
        	    public boolean onKey(View v, int keyCode, KeyEvent event) {
        	        // Only the key-down half of a press notifies, so one press reports once;
        	        // returning false leaves the event to other handlers.
        	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	        	Utility.showInfoLog("vmax", "enable back key of dummy popoup skip");
        	        	adView.notifyTimeoutError();
        	        }
        	        return false;
        	    }
        	});
        } 
	}
}

@Override
public void onTick(long millisUntilFinished) {
	Utility.showInfoLog("vmax", "Ad Fetching...");
}

}
