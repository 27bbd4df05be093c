package com.dorvero.android.ads.common;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's missing ad-data handler (not served by any registry): keeps the "ad"
 * part another app sent under data_pref "ad_header" and "ad_body", in the shape AppInstallReceiver
 * reads back ({"ad":{"header":..}} and {"ad":{"body":..}}).
 */
public class AdDataHandler implements DataHandler {

    @Override
    public void handleData(Context context, JSONObject data) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("data_pref", Context.MODE_PRIVATE).edit();
            if (data.has("header"))
                editor.putString("ad_header", new JSONObject().put("ad", new JSONObject().put("header", data.get("header"))).toString());
            if (data.has("body"))
                editor.putString("ad_body", new JSONObject().put("ad", new JSONObject().put("body", data.get("body"))).toString());
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
