package com.dorvero.android.ads.util;

import android.content.Context;
import android.webkit.WebSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's missing network helper (not served by any registry): the request
 * headers tracker calls carry.
 */
public class NetUtils {

    public static Map<String, String> getUserAgentHeader(Context context) {
        Map<String, String> headers = new HashMap<String, String>();
        String agent;
        try {
            agent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            agent = System.getProperty("http.agent");
        }
        if (agent != null)
            headers.put("User-Agent", agent);
        return headers;
    }
}
