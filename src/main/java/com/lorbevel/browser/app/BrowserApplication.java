/*
 * Application subclass that builds shared services once per process and exposes them statically.
 * onCreate loads settings, wraps the crash handler, builds the injection component and injects
 * appCache into itself, and registers activity and memory callbacks. It then subscribes push
 * topics when online, and starts ads, analytics and ad blocking in that order. getAppCache and
 * from reach the instance by casting the application context.
 */
package com.lorbevel.browser.app;

import app.eventbus.BusEvent;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import app.analytics.AnalyticsTrackers;
import app.analytics.FirebaseEvents;
import app.cache.SettingsStore;
import browser.startup.AppStartupHelper;
import app.browser.core.util.ActivityUtils;
import app.util.AppUtils;

import com.lorbevel.browser.controller.CacheHolder;
import com.lorbevel.browser.fcm.PushTopicManager;
import com.google.android.gms.ads.MobileAds;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import com.micromaxinfo.browser.R;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class BrowserApplication extends Application {

    /**
     * Null until onCreate builds it; getAppComponent returns whatever is here, so calls made
     * before onCreate get null.
     */
    private static AppComponent appComponent;
    private static final String TAG = BrowserApplication.class.getSimpleName();
    /**
     * One worker thread for the whole process, handed out by getExecutor: tasks submitted from
     * anywhere run one at a time in submission order.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    BusEvent appCache;
    SettingsStore prefs;

    static {
        Executors.newCachedThreadPool();
    }

    public BrowserApplication() {
        Executors.newSingleThreadExecutor();
    }

    /**
     * Casts the application context, so a context belonging to another Application class throws
     * ClassCastException; the result is null if called before onCreate has injected appCache.
     */
    public static BusEvent getAppCache(Context applicationContext) {
        return ((BrowserApplication) applicationContext.getApplicationContext()).appCache;
    }

    public static Executor getExecutor() {
        return executor;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files are loadable before any start-up
        // code touches them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Loaded first because later steps read and write it: the topic-subscription flag and the
        // ad-block flag.
        prefs = SettingsStore.getInstance(this);

        // The previous default handler is captured before replacement so the new one can forward
        // to it; if none existed, the process exits with status 2.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {

            if (defaultHandler != null) {

                defaultHandler.uncaughtException(t, e);
            } else {

                System.exit(2);
            }
        });


        // The component must be built before injectApplication runs; appCache stays null until
        // that injection returns, and getAppComponent serves this same instance afterwards.
        appComponent = new DaggerAppComponent.Builder().setModule(new AppModule(this)).build();

        ((DaggerAppComponent) appComponent).injectApplication(this);

        prefs.isLeakCanary();

        registerActivityLifecycleCallbacks(new ActivityUtils.ActivityCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityUtils.handleActivityDestroyed(activity, BrowserApplication.this);
            }
        });
        registerComponentCallbacks(new MemoryCallbacks());

        // Subscription runs only when the device is online and the flag is pending. An offline
        // start leaves the flag set for a later launch. The flag is cleared as soon as
        // subscribeCampaignTopics returns.
        if (AppUtils.isOnline(getApplicationContext())) {
            if (prefs.isTopicSubscriptionPending()) {
                PushTopicManager pushTopicManager = new PushTopicManager(getApplicationContext());
                pushTopicManager.subscribeCampaignTopics();
                prefs.setTopicSubscriptionPending(false);
            }
        }

        MobileAds.initialize(this, getString(R.string.admob_app_id));

        // Analytics and ad blocking are process-wide: every screen logs events, and tabs, the page
        // viewer and the settings read the ad-block engine.
        FirebaseEvents.initialize(this);
        AnalyticsTrackers.init(this);
        AnalyticsTrackers.getInstance().getTracker(AnalyticsTrackers.AnalyticsTarget.APP);
        AdblockHelper.get().init(this, "adblock_settings").getProvider().retain(true);
        // Set only after the ad-block init chain returns, so an exception there leaves the flag
        // unchanged.
        prefs.setInitializeAdBlock(true);
    }

    public static BrowserApplication from(Context context) {
        return (BrowserApplication) context.getApplicationContext();
    }

    /**
     * Replaces the current primary clip with plain text labelled "URL", whatever the string holds.
     */
    public static void copyToClipboard(Context context, String string) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("URL", string);
        manager.setPrimaryClip(clipData);
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    public static boolean isLoggingEnabled() {
        return true;
    }

    /**
     * Relays memory signals to AppStartupHelper together with whatever plain and cached sessions
     * CacheHolder currently holds; onTrimMemory also passes the trim level through unchanged.
     */
    private class MemoryCallbacks implements ComponentCallbacks2 {

        @Override
        public void onLowMemory() {
            AppStartupHelper.getInstance(getApplicationContext()).onLowMemory(CacheHolder.getInstance().peekPlainSession(), CacheHolder.getInstance().peekCachedSession());
        }

        @Override
        public void onTrimMemory(int level) {
            AppStartupHelper.getInstance(getApplicationContext()).onTrimMemory(level,
                    CacheHolder.getInstance().peekPlainSession(),
                    CacheHolder.getInstance().peekCachedSession());
        }

        @Override
        public void onConfigurationChanged(Configuration config) {
            //Do nothing
        }
    }
}
