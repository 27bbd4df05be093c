package com.dorvero.android.ads.common;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvero.android.ads.api.MraidController;

/**
 * Stand-in for the ad SDK's missing ad WebViewClient (not served by any registry): reports the
 * first page load and later user navigation, and hands mraid:// commands to the controller.
 */
public class AdWebViewClient extends WebViewClient {
    private final boolean interactive;
    private final AdWebViewBase.WebViewCallback callback;
    private MraidController mraidController;
    private boolean loaded;

    public AdWebViewClient(boolean interactive, AdWebViewBase.WebViewCallback callback) {
        this.interactive = interactive;
        this.callback = callback;
    }

    public void setMraidController(MraidController mraidController) {
        this.mraidController = mraidController;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!loaded && callback != null) {
            loaded = true;
            callback.onWebViewLoaded();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith("mraid://")) {
            if (mraidController != null)
                mraidController.handleMraidUrl(url);
            return true;
        }
        if (loaded && interactive && callback != null)
            callback.onWebViewInteracted();
        return false;
    }
}
