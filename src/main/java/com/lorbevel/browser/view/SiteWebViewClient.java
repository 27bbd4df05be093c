package com.lorbevel.browser.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.util2.ExternalIntentHandler;
import browser.tabs.ui.WebViewCallbacks;

/**
 * The WebViewClient of a full-screen web app or the in-app page viewer: hands special links to
 * other apps and reports page starts, URL changes and finished pages to the host.
 */
public class SiteWebViewClient extends WebViewClient {

    private final WebViewCallbacks host;
    private final Integer intentMode;
    private final ExternalIntentHandler intentHandler;

    public SiteWebViewClient(Activity activity, ReaderWebView webView, int intentMode) {
        this.host = (WebViewCallbacks) activity;
        this.intentMode = intentMode;
        this.intentHandler = new ExternalIntentHandler(activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return intentHandler.handleUrl(view, url, intentMode);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        host.onPageStarted(view, favicon);
        host.onUrlChanged(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        host.onPageFinished(view, view.getTitle());
    }
}
