package com.dorvero.android.ads.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * Stand-in for the ad SDK's missing intent checks (not served by any registry): whether an
 * installed activity can take each kind of intent an ad may start.
 */
public class IntentUtils {

    public static boolean deviceCanHandleIntent(Context context, Intent intent) {
        try {
            return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isIntentActivityAvailable(Context context, String url) {
        if (url == null || url.isEmpty())
            return false;
        return deviceCanHandleIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static boolean isTelAvailable(Context context) {
        return deviceCanHandleIntent(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:")));
    }

    public static boolean isSmsAvailable(Context context) {
        return deviceCanHandleIntent(context, new Intent(Intent.ACTION_VIEW, Uri.parse("sms:")));
    }

    public static boolean isCalendarAvailable(Context context) {
        return deviceCanHandleIntent(context, new Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event"))
                || deviceCanHandleIntent(context, new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI));
    }

    public static boolean isStorePictureSupported(Context context) {
        return context.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isBrowserAvailable(Context context) {
        return isIntentActivityAvailable(context, "http://");
    }
}
