package com.dorvero.android.ads.webview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvero.android.ads.api.MraidController;

/**
 * Stand-in for the ad SDK's missing in-app browser (not served by any registry): shows an ad's
 * click-through page full screen (extras "url" and "screen_orientation", -1 keeping the current
 * one) and tells the MRAID controller that opened it when it closes.
 */
public class WebViewFullscreenActivity extends Activity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String url = extras == null ? null : extras.getString("url");
        if (url == null) {
            finish();
            return;
        }
        int orientation = extras.getInt("screen_orientation", -1);
        if (orientation == 0)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else if (orientation == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (MraidController.activeController != null)
            MraidController.activeController.handleCallback(true);
        if (webView != null)
            webView.destroy();
        super.onDestroy();
    }
}
