/*
 * Turns an HTTP request failure into ad error 1002, with the error's text as its description, and
 * reports it to the requester's ad view as a failed ad.
 */
package com.dorvero.android.ads.api;

import app.ads.response.HttpClient;

import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.util.Utility;

class AdErrorListener implements HttpClient.ErrorListener{
AdRequestManager adRequester;

AdErrorListener(AdRequestManager adRequester) {
	this.adRequester=adRequester;
}

	@Override
	public void onError(Object error) {        
        Utility.showInfoLog("vmax", "adrequester onErrorResponse:"+error);
        if (error != null) {
    		Utility.showDebugLog("vmax", "HTTP onErrorResponse = " +  error);
        }
		VmaxAdError vmaxReturn = VmaxAdError.getErrorList().get("1002");
		// String.valueOf also handles a null error, which gives the text "null".
		vmaxReturn.setErrorDescription(String.valueOf(error));
		adRequester.adView.notifyAdFailed(new Object[]{vmaxReturn});
    	
	}
}
