/*
 * Handles the response to a recommended-ad URL fetch started by
 * AdRequestManager.loadRecommendedAd. A non-blank body becomes a NativeAd stored on the manager,
 * with isMediated cleared, and the trimmed body is passed to the callback. A null or blank body is
 * reported as error "1001" "No Ad in Inventory".
 */
package com.dorvero.android.ads.api;

import com.dorvero.android.ads.common.AdBase;
import com.dorvero.android.ads.common.NativeAd;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.util.Utility;

import app.ads.response.HttpClient;

import java.util.Map;

class RecommendResponseHandler implements HttpClient.ResponseListener {
    final AdBase.AdCallback callback;
    final VmaxAdView adView;
    final AdRequestManager requestManager;

    @Override
    public void onResponse(Object result, Map headers) {
        String response = (String) result;
        // A body of only whitespace counts as empty and goes to the error path.
        if(response != null && !response.trim().equals("")) {
            // Logging headers.toString() requires the headers to be non-null on a successful
            // response.
            Utility.showDebugLog("vmax", new StringBuilder("Recommend AD Response headers = ").append(headers.toString()).toString());
            Utility.showDebugLog("vmax", "Recommend AD Response  = " + response);
            Utility.showInfoLog("vmax", "Vserv Recommended Native Ad");
            this.requestManager.isMediated = false;
            this.requestManager.adInstance = new NativeAd(response.trim(), headers, this.callback, this.adView, true);
            this.callback.onResult(response.trim());
            return;
        }

        VmaxAdError error = VmaxAdError.getErrorList().get("1001");
        error.setErrorDescription("No Ad in Inventory");
        // The error goes to the manager's ad view, not to the adView field of this handler.
        this.requestManager.adView.handleAdError(new Object[]{error});
    }

    RecommendResponseHandler(AdRequestManager requestmanager, AdBase.AdCallback clbk, VmaxAdView view) {

        super();
        requestManager = requestmanager;
        callback = clbk;
        adView = view;
    }
}
