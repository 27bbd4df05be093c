/*
 * Handles a failed ad request by marking the controller's ad view as no-fill and reporting the
 * error registered under key 1001, with the failure value appended to its description.
 */
package com.dorvero.android.ads.api;

import app.ads.response.HttpClient;
import app.util.AppUtils;
import com.dorvero.android.ads.exception.VmaxAdError;

class InvalidUrlCallback implements HttpClient.ErrorListener
{
    final VastAdController vastAdController;
    
    InvalidUrlCallback(final VastAdController vastAdController) {
        this.vastAdController = vastAdController;
    }
    
    @Override
    public void onError(final Object o) {
        // Does nothing when the controller has no ad view attached.
        if (this.vastAdController.adView != null) {
            this.vastAdController.adView.isNoFill = true;
            final VmaxAdError error = VmaxAdError.getErrorList().get("1001");
            error.setErrorDescription(AppUtils.newBuilder("Invalid request URL: statusCode").append(o.toString()).toString());
            this.vastAdController.adView.onAdError(new Object[] { error });
        }
    }
}
