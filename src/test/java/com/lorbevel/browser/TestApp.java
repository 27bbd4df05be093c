package com.lorbevel.browser;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.cache.SettingsStore;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FirstTimeUsersActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the program the way Android does (launcher, then the screens it opens) and
 * clears the app's process-wide singletons after a test, so the next test's application starts
 * them afresh.
 */
public final class TestApp {

    private static final String[] SINGLETONS = {
            "app.analytics.AnalyticsTrackers", "app.cache.DatabaseHelper",
            "app.util2.EventBus", "browser.permission.ActivityLifecycleNotifier", "browser.startup.AppStartupHelper",
            "com.dorvero.android.ads.api.AdSession", "com.dorvero.android.ads.common.cache.AdCache",
            "com.lorbevel.browser.activity.Download.DownloadCoordinator",
            "com.lorbevel.browser.activity.FullScreenWebApp.WebAppSlotManager",
            "com.lorbevel.browser.activity.QuickAccess.loader.CampaignLoader",
            "com.lorbevel.browser.activity.QuickAccess.loader.CarouselLoader",
            "com.lorbevel.browser.activity.QuickAccess.loader.HomeAppsLoader",
            "com.lorbevel.browser.activity.QuickAccess.loader.VersionStore",
            "com.lorbevel.browser.activity.ads.AdManager", "com.lorbevel.browser.controller.BookmarkManager",
            "com.lorbevel.browser.controller.DownloadController", "com.lorbevel.browser.controller.DownloadTaskManager",
            "com.lorbevel.browser.controller.HistoryManager", "com.lorbevel.browser.controller.HomeDataController",
            "com.lorbevel.browser.controller.TabThumbnailLoader", "com.lorbevel.browser.controller.NotificationController",
            "com.lorbevel.browser.network.ApiManager", "com.google.android.gms.analytics.GoogleAnalytics",
            "org.adblockplus.libadblockplus.android.settings.AdblockHelper",
            // Last: classes above that are first loaded here build their singletons from it.
            "app.cache.SettingsStore"};

    private TestApp() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Clears every singleton that keeps a Context; call it after each test. */
    public static void reset() {
        // A class first loaded here may build other singletons from the settings (static fields),
        // so all are loaded before any is cleared.
        for (String name : SINGLETONS) {
            try {
                Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        for (String name : SINGLETONS) {
            setStatic(name, "instance", null);
        }
        setStatic("app.config.AppFlags", "busy", false);
        for (String field : new String[]{"cachedSession", "plainSession", "cachedStore", "plainStore"}) {
            try {
                Class<?> holder = Class.forName("com.lorbevel.browser.controller.CacheHolder");
                Field instance = holder.getDeclaredField("INSTANCE");
                instance.setAccessible(true);
                Field f = holder.getDeclaredField(field);
                f.setAccessible(true);
                f.set(instance.get(null), null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        setStatic("app.analytics.FirebaseEvents", "firebaseAnalytics", null);
        // The ad slots the main screen started hold its context in static fields.
        setStatic("com.lorbevel.browser.activity.ads.AdManager", "interstitial", null);
        setStatic("com.lorbevel.browser.activity.ads.AdManager", "slots", null);
    }

    /**
     * A process restart within the test: the singletons go, and the application starts again
     * (its onCreate) before the next screen.
     */
    public static void restartProcess() {
        reset();
        ((android.app.Application) context()).onCreate();
    }

    public static void setStatic(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The launcher screen with the terms already accepted, then the main screen it opens, started
     * with that intent plus anything extra puts on it.
     */
    public static ActivityController<BrowserMainActivity> startBrowser(Intent extra) {
        SettingsStore.getInstance(context()).setFirstTimeUsers(true);
        FirstTimeUsersActivity launcher = Robolectric.buildActivity(FirstTimeUsersActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent main = shadowOf(launcher).getNextStartedActivity();
        if (extra != null) {
            main.setAction(extra.getAction());
            main.setData(extra.getData());
            if (extra.getExtras() != null) {
                main.putExtras(extra.getExtras());
            }
        }
        ActivityController<BrowserMainActivity> controller = Robolectric.buildActivity(BrowserMainActivity.class, main).setup();
        idle();
        return controller;
    }

    /** Runs what the main thread has queued. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until condition holds (background work posts back to it), up to 10 s. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        idle();
        return condition.getAsBoolean();
    }
}
