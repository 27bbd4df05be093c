package com.dorvero.android.ads.common;

import com.dorvero.android.ads.api.VmaxAdView;

import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's missing native ad controller (not served by any registry): holds the
 * response body, which is native-ad JSON for NativeAdRenderer when isNative is set, or a
 * mediation response otherwise.
 */
public class NativeAd extends AdBase {
    private final VmaxAdView adView;
    private final boolean isNative;

    public NativeAd(String body, Map<String, String> headers, AdCallback callback, VmaxAdView adView, boolean isNative) {
        this.adCallback = callback;
        this.adView = adView;
        this.isNative = isNative;
        setHeaders(headers);
        setAdContent(body);
    }

    public boolean isNative() {
        return isNative;
    }

    /** The native-ad JSON, or null when the body is none. */
    public JSONObject getAdJson() {
        try {
            return isNative && getAdContent() != null ? new JSONObject(getAdContent()) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
