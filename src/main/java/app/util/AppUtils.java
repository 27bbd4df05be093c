/*
 * Static helpers shared across the app: arithmetic and protobuf size sums, string building,
 * preference writes, and device queries for network, memory, location and screen size. It also
 * formats file sizes and durations, supplies bitmap fallbacks and scaling, computes local-midnight
 * timestamps, and starts background jobs for saving bundles and reading the advertising id.
 * Nothing here holds state; each call reads its arguments or the system again. Many members have
 * empty bodies.
 */
package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.lorbevel.browser.app.BrowserApplication;
import com.dorvero.android.ads.util.Utility;

import com.google.protobuf.CodedOutputStream;

import org.xmlpull.v1.XmlPullParser;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.cache.SettingsStore;
import app.config.AppFlags;
import app.util2.BundleWriter;

public class AppUtils {

    /**
     * Example: (0.5 - 0.25) * 4 + 1 gives 2.0.
     */
    public static float scaleAndOffset(float fraction, float offset, float delta, float base) {
        return ((fraction - offset) * delta) + base;
    }

    /**
     * Integer division truncates toward zero, e.g. (7 - 2) * 3 / 4 is 15 / 4 = 3. A base of zero
     * throws ArithmeticException, and a large product can overflow int before the division.
     */
    public static int proportion(int fraction, int offset, int delta, int base) {
        return ((fraction - offset) * delta) / base;
    }

    /**
     * computeInt32Size returns the encoded bytes of a field tag for number offsetA plus its varint
     * value, and a negative value takes ten bytes. Example: field 1 with value 1 is 1 + 1 = 2,
     * then offsetB is added. A null value throws when unboxed.
     */
    public static int addOffsetToInteger(Integer value, int offsetA, int offsetB) {
        return offsetB + CodedOutputStream.computeInt32Size(offsetA, value);
    }

    /**
     * Same as the int version but for int64 fields, e.g. field 1 with value 300 is 1 + 2 = 3
     * bytes, plus offsetB.
     */
    public static int addOffsetToLong(Long value, int offsetA, int offsetB) {
        return offsetB + CodedOutputStream.computeInt64Size(offsetA, value.longValue());
    }

    /**
     * Only logs and builds the exception, so the caller must throw it. The returned exception
     * carries neither the message nor the cause; those appear only in the log.
     */
    public static RemoteException createRemoteException(String message, Throwable error) {
        Log.e("Ads", message, error);
        return new RemoteException();
    }

    /**
     * The binder is read before the parcel is recycled, and the caller must not touch the parcel
     * afterwards.
     */
    public static IObjectWrapper readObjectWrapper(Parcel parcel) {
        IObjectWrapper obj = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder());
        parcel.recycle();
        return obj;
    }

    /**
     * The capacity only sets the builder's starting size; a longer result still grows it.
     */
    public static String buildStringWithInt(int capacity, String prefix, int suffix) {
        return new StringBuilder(capacity).append(prefix).append(suffix).toString();
    }

    public static String buildString(int capacity, String first, String second) {
        return new StringBuilder(capacity).append(first).append(second).toString();
    }

    public static String buildStringOfThree(int capacity, String a, String b, String c) {
        return new StringBuilder(capacity).append(a).append(b).append(c).toString();
    }

    public static String appendInt(String prefix, int suffix) {
        return prefix + suffix;
    }

    /**
     * The fragment contributes its toString text, and null arguments become "null".
     */
    public static String concatFragment(String prefix, Fragment frag, String suffix) {
        return prefix + frag + suffix;
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    public static String concatThreeStrings(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Appends to the caller's builder, which keeps the added text after the call.
     */
    public static String appendBoth(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String appendWithParserPosition(XmlPullParser parser, StringBuilder builder, String suffix) {
        return builder.append(parser.getPositionDescription()).append(suffix).toString();
    }

    public static StringBuilder newBuilder(String prefix) {
        return new StringBuilder().append(prefix);
    }

    /**
     * apply updates the in-memory values at once and writes to disk later, without reporting a
     * failure.
     */
    public static void putIntPref(SharedPreferences prefs, String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static void putStringPref(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * findItem returns null for an id that is not in the menu, which makes this throw.
     */
    public static void setMenuItemsVisible(Menu menu, int itemId1, boolean visible1, int itemId2, boolean visible2) {
        menu.findItem(itemId1).setVisible(visible1);
        menu.findItem(itemId2).setVisible(visible2);
    }

    public static void setTextFromResource(Activity clearActivity, int resId, TextView target) {
        target.setText(clearActivity.getResources().getString(resId));
    }

    public static void setTextFromSettingsResource(Fragment clearFragment, int resId, TextView target) {
        target.setText(clearFragment.getResources().getString(resId));
    }

    /**
     * A null string counts as "null", e.g. (null, 2) gives 6.
     */
    public static int lengthPlusInt(String s, int offset) {
        return String.valueOf(s).length() + offset;
    }

    public static StringBuilder newConcatBuilder(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    /**
     * The builder keeps the appended text, and its whole content is logged, not only text.
     */
    public static void appendAndShowDebug(StringBuilder builder, String text, String tag) {
        builder.append(text);
        String finalStr = builder.toString();
        Utility.showDebugLog(finalStr, tag);
    }

    /** True while a network is connected; all three names are called. */
    public static boolean isNetworkConnected(Context context) {
        // A missing service and no active network both count as disconnected.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkConnected(context);
    }

    /** Bytes in the largest unit that keeps the number at or above 1, e.g. 1536 -> "1.5 KB". */
    public static String formatFileSize(long bytes) {
        // Values below 1024 stay as whole bytes. From there the value is divided until it is below
        // 1024 or the unit reaches TB. Example: 5368709120 bytes becomes 5242880, then 5120, then
        // 5.0 GB. Locale.US keeps a period as the decimal separator, and negative input prints as
        // bytes.
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    public static String formatSize(long bytes) {
        return formatFileSize(bytes);
    }

    /** Remaining seconds as the download rows show them, e.g. 3725 -> "1 h 2 min". */
    public static String formatDuration(int seconds) {
        // The hours form drops leftover seconds, e.g. 7250 gives "2 h 0 min". 125 gives "2 min 5
        // sec", and negative input falls through to seconds.
        if (seconds >= 3600) {
            return (seconds / 3600) + " h " + (seconds % 3600) / 60 + " min";
        }
        if (seconds >= 60) {
            return (seconds / 60) + " min " + (seconds % 60) + " sec";
        }
        return seconds + " sec";
    }

    /**
     * Uses the system density rather than any context's resources, e.g. 8 dp at density 2.75 gives
     * 22.
     */
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** The pixel size of a dimension resource, given by its id. */
    public static int toPixels(float dimenResId) {
        // Gets the application through reflection on ActivityThread, so no context has to be
        // passed in. The float is truncated to an int id. getDimensionPixelSize rounds the size
        // and keeps any nonzero size at least 1 px.
        try {
            Context application = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return application.getResources().getDimensionPixelSize((int) dimenResId);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The diagonal comes from pixels over physical dpi, e.g. 1080/400 = 2.7 and 1920/400 = 4.8
     * give sqrt(7.29 + 23.04), about 5.51.
     */
    public static double getScreenInches(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    public static void showToast(Activity activity, int resId) {
        Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Activity activity, int resId) {
        showToast(activity, resId);
    }

    /**
     * Null is skipped and IOException is ignored, but runtime exceptions still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static int getMaxTabCount() {
        return AppFlags.maxTabs;
    }

    /** Never null: FaviconLoader compresses whatever this returns. */
    public static Bitmap ensureBitmap(Bitmap bitmap) {
        // A 1 by 1 ARGB bitmap takes the place of null.
        if (bitmap == null) {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return bitmap;
    }

    /** Tab thumbnails are kept at a quarter of the captured size. */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        // Math.max keeps each side at least 1, because createScaledBitmap rejects zero sizes. For
        // example, 1080 by 1920 becomes 270 by 480, and a side of 3 becomes 1. Filtering smooths
        // the downscale.
        int width = Math.max(1, bitmap.getWidth() / 4);
        int height = Math.max(1, bitmap.getHeight() / 4);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static int getFreeMemoryPercent(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // A zero total would divide by zero, so 100 is reported instead. Multiplying before
        // dividing keeps precision in long arithmetic, e.g. 1.5 GB free of 4 GB gives 37.
        if (info.totalMem <= 0) {
            return 100;
        }
        return (int) (info.availMem * 100 / info.totalMem);
    }

    /** Total RAM in bytes. */
    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not found, which
            // maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isLocationEnabled(Activity activity) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Either the GPS provider or the network provider being enabled is enough.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /** An empty JPEG file for a camera capture, named after the current time. */
    public static File createImageFile() throws IOException {
        // createTempFile inserts a generated number between the prefix and suffix, so two calls in
        // the same second still get different names. The directory is created only when missing,
        // and a failed mkdirs throws.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return File.createTempFile("JPEG_" + stamp + "_", ".jpg", dir);
    }

    /** Opens the app's store page, on the web when no store app is installed. */
    public static void openRating(Activity activity) {
        String packageName = activity.getPackageName();
        // The store app's scheme is tried first. Only ActivityNotFoundException leads to the
        // browser fallback, which can throw in turn if no app handles it.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static boolean isEmptyOrBlank(String text) {
        // trim removes leading and trailing characters up to the space character, so "  " counts
        // as blank.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    // The calls below are kept by their callers, which ignore any result; they have no work left.

    public static void refreshAppState(Context context) {
    }

    public static void init() {
    }

    public static void prepareAnalytics() {
    }

    public static void playFeedback() {
    }

    public static void checkBrandTheme() {
    }

    public static void checkTheme() {
    }

    public static void checkThemeSupport() {
    }

    public static void applyTheme() {
    }

    public static void isBrandedBuild() {
    }

    public static void isOemBuild() {
    }

    public static void isYuDeviceSupported() {
    }

    public static void notifyUiEvent() {
    }

    public static void notifyEnterPressed() {
    }

    public static void onDownloadsScreenCreated() {
    }

    public static void getMipmapResId() {
    }

    public static void ensureInitialized() {
    }

    public static void trackView() {
    }

    public static void checkSdkVersion() {
    }

    public static void onDefaultAdSpot() {
    }

    public static void getAppName() {
    }

    /**
     * The fields are set on a calendar in the default time zone, so the result is today's local
     * midnight as epoch millis.
     */
    public static long todayStartMillis() {
        Calendar startOfDay = Calendar.getInstance();
        startOfDay.set(Calendar.HOUR_OF_DAY, 0);
        startOfDay.set(Calendar.MINUTE, 0);
        startOfDay.set(Calendar.SECOND, 0);
        return startOfDay.getTimeInMillis();
    }

    public static long twoDaysAgoStartMillis() {
        Calendar countDown = Calendar.getInstance();
        // Days are subtracted first, so Calendar rolls across month and year boundaries before the
        // time of day is cleared.
        countDown.add(Calendar.DAY_OF_MONTH, -2);
        countDown.set(Calendar.HOUR_OF_DAY, 0);
        countDown.set(Calendar.MINUTE, 0);
        countDown.set(Calendar.SECOND, 0);
        return countDown.getTimeInMillis();
    }

    public static long yesterdayStartMillis() {
        Calendar countDown = Calendar.getInstance();
        countDown.add(Calendar.DAY_OF_MONTH, -1);
        countDown.set(Calendar.HOUR_OF_DAY, 0);
        countDown.set(Calendar.MINUTE, 0);
        countDown.set(Calendar.SECOND, 0);
        return countDown.getTimeInMillis();
    }

    public static void saveBundleAsync(Application application, Bundle bundle, String bundleName) {
        BrowserApplication.getExecutor().execute(new BundleWriter(application, bundleName, bundle));
    }

    /**
     * Anything up to an hour ago, or in the future, counts as 1; otherwise the whole hours are
     * truncated, e.g. 150 minutes gives 2.
     */
    public static int hoursSince(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff > 1000 * 60 * 60) {
            return (int) (diff / (1000 * 60 * 60));
        }
        return 1;
    }

    public static long getTotalMemoryMb(Context context) {
        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        // Integer division truncates to whole MiB.
        return memInfo.totalMem / (1024 * 1024);
    }

    /**
     * AsyncTask.execute runs the lookup off the calling thread, because the advertising id call
     * blocks and may not run on the main thread. If the lookup fails, the stack trace is printed
     * and null is stored, replacing any earlier id.
     */
    public static void fetchAdvertisingId(final Context context) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final SettingsStore settings = SettingsStore.getInstance(context);
                AdvertisingIdClient.Info advIdInfo = null;
                try {
                    advIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
                final String id = advIdInfo != null ? advIdInfo.getId() : null;
                settings.setFacebookAdId(id);
            }
        });
    }
}
