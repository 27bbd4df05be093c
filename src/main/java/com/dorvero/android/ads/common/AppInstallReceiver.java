/*
 * Answers another package's request by gathering locally stored ad and user data and broadcasting
 * it back to that package as one JSON string. The ad header, ad body and user header come from the
 * data_pref preferences. Every entry in SubscriberId_Pref is copied under
 * user.body.newInstallUserKeys. A section goes into the payload only if something was found for
 * it, and nothing is sent when every source is empty. All failures end in the single catch block.
 */
package com.dorvero.android.ads.common;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.Utility;

import java.util.Map;

import org.json.JSONObject;

public class AppInstallReceiver extends BroadcastReceiver implements Constants.AdDataManager {

    /**
     * Both are assigned on each onReceive before use. The three JSON objects collect the payload
     * sections as the method runs.
     */
    SharedPreferences adPrefs, subscriberPrefs;
    JSONObject payload = new JSONObject();
    JSONObject userData = new JSONObject();
    JSONObject adData = new JSONObject();

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The requester names itself in this extra. If the extra is missing, the
            // equalsIgnoreCase call below throws and the catch block ends the call.
            String receiverPkgName = intent.getStringExtra("requesterPackageName");

            PackageManager pm = context.getPackageManager();
            String appPackageName = pm.getPackageInfo(context.getPackageName(), 0).packageName;
            // A request from this same app is ignored, so an app never answers itself.
            if (receiverPkgName.equalsIgnoreCase(appPackageName)) {
                return;
            }
            int hasSubData = 0;
            boolean hasAdHdr = false;
            boolean hasAdBdy = false;
            boolean hasUserHdr = false;

            adPrefs = context.getSharedPreferences("data_pref", Context.MODE_PRIVATE);
            // Each stored value is a whole JSON document, and only its nested ad.header object is
            // copied. A value that is absent, empty or lacks that nesting leaves hasAdHdr false.
            if (adPrefs.contains("ad_header")) {
                String adStr = adPrefs.getString("ad_header", null);
                if (adStr != null && !TextUtils.isEmpty(adStr)) {
                    JSONObject myJSON = new JSONObject(adStr);
                    if (myJSON.has("ad")) {
                        JSONObject ad = myJSON.optJSONObject("ad");
                        if (ad.has("header")) {
                            adData.put("header", ad.optJSONObject("header"));
                            hasAdHdr = true;
                        }
                    }
                }
            }
            // This works like the header step, but copies ad.body from the separately stored
            // ad_body document.
            if (adPrefs.contains("ad_body")) {
                String adBodyStr = adPrefs.getString("ad_body", null);
                if (adBodyStr != null && !TextUtils.isEmpty(adBodyStr)) {
                    JSONObject myJSON = new JSONObject(adBodyStr);
                    if (myJSON.has("ad")) {
                        JSONObject ad = myJSON.optJSONObject("ad");
                        if (ad.has("body")) {
                            adData.put("body", ad.optJSONObject("body"));
                            hasAdBdy = true;
                        }
                    }
                }
            }
            // From user_header only user.header is taken. It becomes the header of the outgoing
            // user section.
            if (adPrefs.contains("user_header")) {
                String usrStr = adPrefs.getString("user_header", null);
                if (usrStr != null && !TextUtils.isEmpty(usrStr)) {
                    JSONObject myJSON = new JSONObject(usrStr);
                    if (myJSON.has("user")) {
                        JSONObject usr = myJSON.optJSONObject("user");
                        if (usr.has("header")) {
                            userData.put("header", usr.optJSONObject("header"));
                            hasUserHdr = true;
                        }
                    }
                }
            }
            subscriberPrefs = context.getSharedPreferences("SubscriberId_Pref", Context.MODE_PRIVATE);
            // Every key in this preferences file is forwarded, whatever its name. An empty file
            // adds no user body.
            Map<String, ?> subAll = subscriberPrefs.getAll();

            if (subAll.size() > 0) {
                JSONObject subData = new JSONObject();
                for (Map.Entry<String, ?> entry : subAll.entrySet()) {
                    subData.put(entry.getKey(), entry.getValue());
                    // The flag is set inside the loop, but the loop only runs when the map is
                    // non-empty, so hasSubData is 1 exactly when at least one entry was copied.
                    hasSubData = 1;
                }
                JSONObject bodyData = new JSONObject();
                bodyData.put("newInstallUserKeys", subData);
                userData.put("body", bodyData);
            }
            // The user section is sent when it has either a header or subscriber keys. For
            // example, with only subscriber keys the result is
            // {"user":{"body":{"newInstallUserKeys":{...}}}}.
            if (hasSubData == 1 || hasUserHdr) {
                payload.put("user", userData);
            }
            // Only a stored ad header or body counts as ad data here
            if (hasAdHdr || hasAdBdy) {
                payload.put("ad", adData);
            }

            // With no data from any source, no broadcast is made at all.
            if (hasAdHdr || hasAdBdy || hasSubData == 1 || hasUserHdr) {
                final Intent resultIntent = new Intent();
                resultIntent.setAction("com.dorvero.ads");
                // Serialising and reparsing gives the extra a fresh, standalone copy of the
                // payload text.
                JSONObject finalObj = new JSONObject(payload.toString());
                resultIntent.putExtra("data", finalObj.toString());
                // Limiting the intent to the requester's package means only that app receives the
                // data. The flag lets it arrive even when the target app is in the stopped state.
                resultIntent.setPackage(receiverPkgName);
                resultIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

                // FLAG_UPDATE_CURRENT makes a pending broadcast that already exists for request
                // code 5001 take this intent's new data extra instead of keeping an older one. The
                // same 5001 is also passed as the send code.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 5001, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The finish callback does nothing, so the send is fire-and-forget.
                pendingIntent.send(5001, new PendingIntent.OnFinished() {
                    public void onSendFinished(PendingIntent pendingIntent, Intent intent, int resultCode, String resultData, Bundle resultExtras) {
                    }
                }, null);

            }
        } catch (Exception e) {
            // Any JSON, package lookup or send failure lands here and only leaves a stack trace
            // and a debug log. No reply is sent in that case.
            e.printStackTrace();
            Utility.showDebugLog("vmax", "Exception in AppInstallReceiver");
        }
    }
}
