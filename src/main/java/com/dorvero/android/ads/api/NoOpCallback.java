/*
 * Error listener that drops every HttpClient error it receives and takes no action.
 */
package com.dorvero.android.ads.api;

import app.ads.response.HttpClient;

class NoOpCallback implements HttpClient.ErrorListener {
    NoOpCallback(MraidController owner) {}

    @Override
    public void onError(Object value) {}
}
