package app.util2;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import app.cache.SettingsStore;
import com.lorbevel.browser.app.BrowserApplication;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public final class AppUtils2 {

    /**
     * Local midnight today. Milliseconds are not reset, so at 14:30:12.345 this returns
     * 00:00:00.345.
     */
    public static long todayStartMillis() {
        Calendar startOfDay = Calendar.getInstance();
        startOfDay.set(Calendar.HOUR_OF_DAY, 0);
        startOfDay.set(Calendar.MINUTE, 0);
        startOfDay.set(Calendar.SECOND, 0);
        Date zeroDate = startOfDay.getTime();
        zeroDate.toString();
        return startOfDay.getTimeInMillis();
    }

    /**
     * Same as todayStartMillis but two days back. DAY_OF_MONTH rolls across months, so March 1
     * becomes Feb 27, or Feb 28 in a leap year.
     */
    public static long twoDaysAgoStartMillis() {
        Calendar countDown = Calendar.getInstance();
        countDown.add(Calendar.DAY_OF_MONTH, -2);
        countDown.set(Calendar.HOUR_OF_DAY, 0);
        countDown.set(Calendar.MINUTE, 0);
        countDown.set(Calendar.SECOND, 0);
        Date zeroDate = countDown.getTime();
        zeroDate.toString();
        return countDown.getTimeInMillis();
    }

    /**
     * Start of yesterday in local time. It keeps the current millisecond like todayStartMillis.
     */
    public static long yesterdayStartMillis() {
        Calendar countDown = Calendar.getInstance();
        countDown.add(Calendar.DAY_OF_MONTH, -1);
        countDown.set(Calendar.HOUR_OF_DAY, 0);
        countDown.set(Calendar.MINUTE, 0);
        countDown.set(Calendar.SECOND, 0);
        Date zeroDate = countDown.getTime();
        zeroDate.toString();
        return countDown.getTimeInMillis();
    }

    /**
     * The write runs on the application executor, so this returns before the file exists.
     */
    public static void saveBundleAsync(Application application, Bundle bundle, String bundleName) {
        BrowserApplication.getExecutor().execute(new BundleWriter(application, bundleName, bundle));
    }

    /**
     * Whole hours elapsed, truncated, so 150 minutes gives 2. Any gap up to one hour, including a
     * future time, returns 1.
     */
    public static int hoursSince(long millis) {
        long diff = System.currentTimeMillis() - millis;
        if (diff > 1000 * 60 * 60) {
            return (int) (diff / (1000 * 60 * 60));
        }
        return 1;
    }

    /**
     * totalMem is in bytes, so 4,294,967,296 divided by 1,048,576 gives 4096.
     */
    public static long getTotalMemoryMb(Context context) {
        ActivityManager actManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        return memInfo.totalMem / (1024 * 1024);
    }

    /**
     * Runs off the main thread because getAdvertisingIdInfo must not be called on it.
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
                // If any caught failure occurs, null is passed to setFacebookAdId.
                final String id = advIdInfo != null ? advIdInfo.getId() : null;
                settings.setFacebookAdId(id);
            }
        });
    }
}
