package com.dorvero.android.ads.common;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's missing data handler type (not served by any registry): stores one
 * part of the data another app sent through DataReceiver.
 */
public interface DataHandler {
    void handleData(Context context, JSONObject data);
}
