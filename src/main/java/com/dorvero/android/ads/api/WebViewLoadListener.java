/*
 * Reacts when an ad's web view has loaded or has been shown. onWebViewLoaded optionally zooms and
 * re-adds a banner's web view, then marks the view as loaded. It fires the render callback and the
 * rendered hook, injects the "vmax_mraid.js" bridge into the expanded or main web view, and then
 * shows the ad, reports it ready or schedules a refresh depending on caching, auto-show and UX
 * type. Any exception there sets the ad state to error and reports error "1012". onWebViewShown
 * fires a banner impression once and updates the view state after 500 ms.
 */
package com.dorvero.android.ads.api;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dorvero.android.ads.common.AdBase;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.util.Utility;

class WebViewLoadListener implements AdBase.WebViewCallback {
    final VmaxAdView adView;

    WebViewLoadListener(VmaxAdView vmaxadview) {
        super();
        adView = vmaxadview;
    }

    @Override
    public void onWebViewLoaded() {
        Utility.showDebugLog("vmax_" + adView.adSpotId, "onWVLoaded()");
        try {
            // Scaling applies only to banners whose MRAID bridge is disabled and which ask for
            // scaling. A scale of 0 means the web view is only re-added, without zoom.
            if (adView.getMraidBridge().isDisabled(false) && adView.uxType == VmaxAdView.UX_BANNER && adView.shouldScaleBanner) {
                if (this.adView.getAdScale() != 0) {
                    // Snap the scale to 50, 100 or 150 percent
                    float scale = this.adView.getAdScale();
                    // For example, 30 becomes 50 and 200 becomes 150. 60 is nearer 50 than 100, so
                    // it becomes 50. 80 and 125 are not strictly nearer 50 or 150 than 100, so
                    // they become 100.
                    if (scale < 50F) {
                        scale = 50F;
                    } else if (scale > 150F) {
                        scale = 150F;
                    } else if (scale != 100F) {
                        float diff50 = 0F;
                        if(Math.abs(50 - scale) < Math.abs(100 - scale)) {
                            diff50 = 50F;
                        }
                        else if(Math.abs(150 - scale) < Math.abs(100 - scale)) {
                            diff50 = 150F;
                        }
                        else {
                            diff50 = 100F;
                        }

                        scale = diff50;
                    }
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if (Utility.isKitkatandAbove()) {
                        // The percentage becomes a CSS zoom factor. For example, a scale of 150
                        // sets zoom to 1.5.
                        adView.webView.evaluateJavascript("document.body.style.zoom="
                                + (scale / 100), null);
                    } else {
                        adView.webView.loadUrl("javascript:document.body.style.zoom="
                                + (scale / 100));
                    }
                    // All children are removed, and the web view is added back alone with
                    // wrap-content size.
                    adView.removeAllViews();
                    adView.addView(adView.webView, layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    adView.removeAllViews();
                    adView.addView(adView.webView, layoutParams);
                }
            }
            // Set before the checks below, so the loaded half of each condition always holds here.
            adView.isWebViewLoaded = true;
            // Render is reported only for ads without mediation, once the view is attached, a
            // listener exists and render notification is on.
            if (adView.isWebViewLoaded && adView.isAdAttached && adView.mediationAd == null
                    && adView.adListener != null && adView.shouldNotifyRender) {
                Utility.showDebugLog("vmax_" + adView.adSpotId, "Callback onAdRender()");
                adView.adListener.onAdRender();
            }
            if (adView.isWebViewLoaded && adView.isAdAttached) {
                // When renderImpression is "1", the impression counts as fired, so onWebViewShown
                // will not fire it again for a banner.
                if(adView.renderImpression.equalsIgnoreCase("1")) {
                    adView.isImpressionFired = true;
                }
                adView.onAdRendered(adView);
            }

            // The expanded web view takes precedence. The main web view gets the bridge only when
            // there is no live expanded one.
            if (adView.expandedWebView != null && !adView.expandedWebView.wasDestroyed()) {
                adView.addJavascriptInterface(adView.expandedWebView, new String[]{"body{margin: 0;}"});

                if(!Utility.isKitkatandAbove()) {
                    adView.expandedWebView.loadUrl("javascript:" + Utility.loadJavaScriptFiles(adView.sContext, "vmax_mraid.js", getClass()));
                }
                else {
                    adView.expandedWebView.evaluateJavascript(Utility.loadJavaScriptFiles(adView.sContext, "vmax_mraid.js", getClass()), null);
                }

            } else if (adView.webView != null && !adView.webView.wasDestroyed()) {
                // For an interstitial with the bridge disabled, the content height in dp is
                // converted to pixels, and a height of 0 falls back to match-parent. The view is
                // centred either way.
                if (adView.getMraidBridge().isDisabled(false) && adView.uxType == VmaxAdView.UX_INTERSTITIAL) {
                    int height = adView.webView.getContentHeight();
                    Utility.showDebugLog("vmax", "Disable= 1 case. Height= " + height);

                    RelativeLayout.LayoutParams layoutParams = null;
                    if (height != 0) {
                        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utility.convertDpToPixel(height));
                    } else {
                        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    }
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    adView.webView.setLayoutParams(layoutParams);
                    adView.webView.setVisibility(View.VISIBLE);
                }
                adView.webView.setFocusableInTouchMode(true);
                adView.webView.setFocusable(true);
                adView.addJavascriptInterface(adView.webView, new String[]{"body{margin: 0;}"});
                if(!Utility.isKitkatandAbove()) {
                    adView.webView.loadUrl("javascript:" + Utility.loadJavaScriptFiles(adView.sContext, "vmax_mraid.js", getClass()));
                }
                else {
                    adView.webView.evaluateJavascript(Utility.loadJavaScriptFiles(adView.sContext, "vmax_mraid.js", getClass()), null);
                }

            }
            // When the ad is not cached and auto-show is off, the ad is reported ready and no
            // refresh is scheduled. When auto-show is on, banners show and return, and other types
            // show and then fall through to scheduleRefresh.
            if (!adView.isAdCached) {
                if (!adView.isAutoShow) {
                    adView.notifyAdReady();
                    return;
                }
                if (adView.uxType == VmaxAdView.UX_BANNER) {
                    adView.showAd();
                    return;
                }
                adView.showAd();
            }
            else {
                // A cached banner returns without a refresh. A cached ad of any other type
                // schedules one.
                if (adView.uxType == VmaxAdView.UX_BANNER) {
                    return;
                }

            }
            adView.scheduleRefresh();
        } catch (Exception e) {
            // The error text appends the exception message to "VmaxAdView failed.".
            adView.adState = VmaxAdView.AdState.STATE_AD_ERROR;
            VmaxAdError error = VmaxAdError.getErrorList().get("1012");
            error.setErrorDescription(new StringBuilder("VmaxAdView failed.").append(e.getMessage()).toString());
            adView.handleAdError(new Object[]{error});
        }
    }

    @Override
    public void onWebViewShown() {
        // A banner impression fires at most once, because the flag is set first. The flag may
        // already have been set by the renderImpression check.
        if (adView.uxType == VmaxAdView.UX_BANNER && !adView.isImpressionFired) {
            adView.isImpressionFired = true;
            adView.fireImpression();
        }
        // The Handler is bound to the looper of the calling thread, and the view state is updated
        // 500 ms after the view is shown.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adView.updateViewState();
            }
        }, 500L);
    }
}
