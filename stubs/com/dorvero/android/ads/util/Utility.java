package com.dorvero.android.ads.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.CalendarContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.Patterns;

import androidx.browser.customtabs.CustomTabsIntent;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's missing static helper class (not served by any registry): only the
 * members the project's code calls, written from their callers.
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

    /** Logs a long text in chunks, as logcat cuts single lines. */
    public static void longInfo(String text) {
        String s = String.valueOf(text);
        for (int i = 0; i < s.length(); i += 4000)
            showDebugLog("vmax", s.substring(i, Math.min(s.length(), i + 4000)));
    }

    public static int convertDpToPixel(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int convertPixelsToDp(float px) {
        return Math.round(px / Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isKitkatandAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isMarshmallowandAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isPermitted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("MissingPermission")
    public static String getIMSI(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("MissingPermission")
    public static String getIMEI(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /** SHA-256 of the IMSI as lower-case hex, or null without one. */
    public static String getSHA2Imsi(String imsi) {
        if (imsi == null || imsi.isEmpty())
            return null;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(imsi.getBytes("UTF-8")))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getSimOperator();
    }

    @SuppressWarnings("MissingPermission")
    public static String getWifiMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /** "1" on Wi-Fi, "2" on a mobile network, "0" without a connection. */
    @SuppressWarnings("MissingPermission")
    public static String getNetworkState(Context context) {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected())
                return "0";
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "2";
        } catch (Exception e) {
            return "0";
        }
    }

    /** The address when it is a valid e-mail, otherwise an empty string. */
    public static String emailValidation(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches() ? email : "";
    }

    /**
     * A custom tab when Chrome is installed, otherwise a plain ACTION_VIEW intent; callers set the
     * data and start it.
     */
    public static Object handleChromeandExternalClick(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.chrome", 0);
            CustomTabsIntent tab = new CustomTabsIntent.Builder().build();
            tab.intent.setPackage("com.android.chrome");
            return tab;
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW);
        }
    }

    public static Map<String, Object> toMap(JSONObject object) throws org.json.JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    private static Object toValue(Object value) throws org.json.JSONException {
        if (value instanceof JSONObject)
            return toMap((JSONObject) value);
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < ((JSONArray) value).length(); i++)
                list.add(toValue(((JSONArray) value).get(i)));
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** MRAID createCalendarEvent: start and end are ISO-8601 dates. */
    public static Intent getCallenderEvent(String start, String end, String location, String summary, String description) {
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, parseDate(start));
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, parseDate(end));
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
        intent.putExtra(CalendarContract.Events.TITLE, summary);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static long parseDate(String date) {
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ssZZZZZ", "yyyy-MM-dd'T'HH:mmZZZZZ", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
            } catch (Exception e) {
            }
        }
        return 0L;
    }

    /** Reads a bundled script from the app's assets, else from the class path next to anchor. */
    public static String loadJavaScriptFiles(Context context, String fileName, Class<?> anchor) {
        InputStream in = null;
        try {
            try {
                in = context.getAssets().open(fileName);
            } catch (Exception e) {
                in = anchor.getResourceAsStream("/" + fileName);
            }
            if (in == null)
                return "";
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; )
                out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
    }

    /** Hands the stored universal data to other apps of the network (DataReceiver). */
    public static void sendDataBroadCast(Context context, String data) {
        Intent intent = new Intent("com.dorvero.ads");
        intent.putExtra("data", data);
        intent.putExtra("producerPckgName", context.getPackageName());
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }
}
