/*
 * On a WebView load error, cancels the shared VmaxSdk.timer if one is set. All other page events
 * use the default WebViewClient behaviour.
 */
package com.dorvero.android.ads.api;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebErrorClient extends WebViewClient {
    WebErrorClient() {
        super();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (VmaxSdk.timer != null) {
            VmaxSdk.timer.cancel();
        }
    }
}
