package com.dorvero.android.ads.util;

import android.util.Log;

/**
 * Stand-in for the ad SDK's missing static helper class (not served by any registry): only the
 * members the project's code calls.
 */
public class Utility {

    public static void showDebugLog(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void showInfoLog(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void showErrorLog(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
