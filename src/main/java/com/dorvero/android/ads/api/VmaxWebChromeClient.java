/*
 * Chrome client for ad web views. It denies every geolocation permission prompt and only logs
 * JavaScript alerts.
 */
package com.dorvero.android.ads.api;

import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dorvero.android.ads.util.Utility;

class VmaxWebChromeClient extends WebChromeClient {
    final VmaxAdView adView;

    VmaxWebChromeClient(VmaxAdView vmaxadview) {
        super();
        adView = vmaxadview;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(s, callback);
        // invoke(origin, false, true) denies access and asks the WebView to retain that answer for
        // the origin.
        callback.invoke(s, false, true);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        Utility.showInfoLog("vmax", "onJsAlert");
        // Returning false lets the WebView fall back to its default alert handling.
        return false;
    }
}
