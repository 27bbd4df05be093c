package com.dorvero.android.ads.common;

import app.ads.response.AdRequestManager;
import app.ads.response.AdResponseHeaders;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.media.MediaSelector;

import java.util.Map;

/**
 * Stand-in for the ad SDK's missing base of its ad controllers (not served by any registry): it
 * holds what a controller was given (callback, response headers, markup, parsed VAST document,
 * media map) for MraidController, VastAdController and NativeAd.
 */
public abstract class AdBase {

    /** Receives the result of an ad request. */
    public interface AdCallback {
        void onResult(Object result);

        default void onAdFetched(MediaSelector mediaSelector) {
            onResult(mediaSelector);
        }

        default void onAdResponse(String adContent) {
            onResult(adContent);
        }
    }

    /** The steps of a VAST controller. */
    public interface AdControllerListener {
        void fetchAd(String url, Map<String, String> params);

        void initialize(String adRequestURL, Map<String, String> headers, AdCallback callback, VmaxAdView adView);

        void parseVastAd(MediaSelector mediaSelector, Map<String, String> media);

        void loadResourceFromAd(MediaSelector mediaSelector);

        void onVideoAdEnd(boolean isCalledFromResume);

        void dismissDummyPopup();

        void reportError(String errorMessage);
    }

    /** Told by the in-app browser whether its page was closed normally. */
    public interface ControllerListener {
        void handleCallback(boolean success);
    }

    /** Load and show events of an ad's WebView. */
    public interface WebViewCallback {
        void onWebViewLoaded();

        void onWebViewShown();
    }

    public AdCallback adCallback;
    public AdRequestManager requestManager;
    private Map<String, String> headers;
    private String adContent;
    private Object parsedAd;
    private Map<String, String> media;

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public AdResponseHeaders getAdResponseHeaders() {
        return new AdResponseHeaders(headers);
    }

    public void setAdContent(String adContent) {
        this.adContent = adContent;
    }

    public String getAdContent() {
        return adContent;
    }

    public void setParsedAd(Object parsedAd) {
        this.parsedAd = parsedAd;
    }

    public Object getMediaSelector() {
        return parsedAd;
    }

    public void setMedia(Map<String, String> media) {
        this.media = media;
    }

    public void resetAd() {
        headers = null;
        adContent = null;
        parsedAd = null;
        media = null;
    }
}
