/*
 * Passes a successful HTTP response body to the controller's fetchAd, with a null second argument,
 * only when both the body and the accompanying map are non-null.
 */
package com.dorvero.android.ads.api;

import app.ads.response.HttpClient;

import java.util.Map;

class UrlResultCallback implements HttpClient.ResponseListener
{
    final VastAdController vastAdController;
    
    UrlResultCallback(final VastAdController vastAdController) {
        this.vastAdController = vastAdController;
    }
    
    @Override
    public void onResponse(final Object o, final Map map) {
        final String s = (String)o;
        if (s != null && map != null) {
            this.vastAdController.fetchAd(s, null);
        }
    }
}
