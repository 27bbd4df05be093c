/*
 * Takes a broadcast carrying a JSON payload and sends its sections to storage handlers. The user
 * section goes to a UserDataHandler and the ad section to an AdDataHandler, each given the context
 * and that sub-object. Broadcasts that name this app as their producer are ignored. Its top-level
 * keys, user and ad, are the same ones AppInstallReceiver writes.
 */
package com.dorvero.android.ads.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dorvero.android.ads.util.Utility;

import org.json.JSONObject;

public class DataReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            // The self-check runs only when this extra is present and non-empty.
            // AppInstallReceiver sets no such extra, so its payloads always reach parsing.
            String recPkgName = intent.getStringExtra("producerPckgName");

            if (recPkgName != null && !TextUtils.isEmpty(recPkgName)) {
                PackageManager pm = context.getPackageManager();
                String appPackageName = pm.getPackageInfo(context.getPackageName(), 0).packageName;
                if (recPkgName.equalsIgnoreCase(appPackageName)) {
                    return;
                }

            }
            String dataStr = intent.getStringExtra("data");
            // A missing or empty payload ends the call before any parsing.
            if (dataStr == null || TextUtils.isEmpty(dataStr)) {
                return;
            }

            JSONObject rootObj = new JSONObject(dataStr);

            // If user is present but is not a JSON object, optJSONObject yields null, and that
            // null is what gets passed to the handler.
            if (rootObj.has("user")) {
                JSONObject userObj = rootObj.optJSONObject("user");
                DataHandler dataHandler = null;

                // These flags are fixed, so this branch always builds a UserDataHandler. The ad
                // branch below always builds an AdDataHandler.
                boolean isAdRecData = false;
                boolean isUserRecData = true;

                if (isAdRecData) {
                    dataHandler = new AdDataHandler();
                } else if (isUserRecData) {
                    dataHandler = new UserDataHandler();
                }
                if (dataHandler != null) {
                    dataHandler.handleData(context, userObj);
                }
            }
            // The ad section is handled after the user section and independently of it. A payload
            // may contain either one, both or neither.
            if (rootObj.has("ad")) {
                JSONObject dataObj = rootObj.optJSONObject("ad");

                DataHandler dataHandler = null;

                boolean isAdRecData = true;
                boolean isUserRecData = false;

                if (isAdRecData) {
                    dataHandler = new AdDataHandler();
                } else if (isUserRecData) {
                    dataHandler = new UserDataHandler();
                }

                if (dataHandler != null) {
                    dataHandler.handleData(context, dataObj);
                }
            }

        } catch (Exception e) {
            // Both sections share this one try block. An exception while handling the user section
            // therefore also skips the ad section, and it is only logged.
            Utility.showDebugLog("vmax", "Exception in DataReceiver");
        }
    }

}
