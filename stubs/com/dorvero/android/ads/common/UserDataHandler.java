package com.dorvero.android.ads.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's missing user-data handler (not served by any registry): keeps the
 * "user" header another app sent under data_pref "user_header", and adds the subscriber keys of
 * its body ("newInstallUserKeys") that this app does not hold yet to SubscriberId_Pref, the shape
 * AppInstallReceiver sends.
 */
public class UserDataHandler implements DataHandler {

    @Override
    public void handleData(Context context, JSONObject data) {
        try {
            if (data.has("header")) {
                context.getSharedPreferences("data_pref", Context.MODE_PRIVATE).edit()
                        .putString("user_header", new JSONObject().put("user", new JSONObject().put("header", data.get("header"))).toString())
                        .apply();
            }
            JSONObject body = data.optJSONObject("body");
            JSONObject keys = body == null ? null : body.optJSONObject("newInstallUserKeys");
            if (keys != null) {
                SharedPreferences prefs = context.getSharedPreferences("SubscriberId_Pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                for (Iterator<String> it = keys.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (prefs.contains(key))
                        continue;
                    Object value = keys.get(key);
                    if (value instanceof Boolean)
                        editor.putBoolean(key, (Boolean) value);
                    else if (value instanceof Long || value instanceof Integer)
                        editor.putLong(key, ((Number) value).longValue());
                    else
                        editor.putString(key, value.toString());
                }
                editor.apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
