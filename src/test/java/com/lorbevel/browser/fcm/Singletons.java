package com.lorbevel.browser.fcm;

import android.content.Context;

import app.cache.SettingsStore;
import com.lorbevel.browser.network.ApiManager;

import java.lang.reflect.Field;

/** Clears the static fields that keep the first test's Context (or its server) for later tests. */
public final class Singletons {

    private Singletons() {
    }

    private static void set(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Drops every cached instance; the settings come first, as the controllers read them when set up. */
    public static void reset(Context app) {
        set("app.cache.SettingsStore", "instance", null);
        SettingsStore.getInstance(app);
        for (String c : new String[]{"app.cache.DatabaseHelper", "com.lorbevel.browser.network.ApiManager",
                "com.lorbevel.browser.controller.HomeDataController",
                "com.lorbevel.browser.controller.NotificationController",
                "com.lorbevel.browser.activity.QuickAccess.loader.HomeAppsLoader",
                "com.lorbevel.browser.activity.QuickAccess.loader.CarouselLoader",
                "com.lorbevel.browser.activity.QuickAccess.loader.CampaignLoader",
                "com.lorbevel.browser.activity.QuickAccess.loader.VersionStore",
                "browser.permission.ActivityLifecycleNotifier"}) {
            set(c, "instance", null);
        }
    }

    /** Points the app's own server at url and the controllers' network client at it. */
    public static void useServer(Context app, String url) {
        SettingsStore.getInstance(app).setQuickAccessUrl(url);
        set("com.lorbevel.browser.network.ApiManager", "instance", null);
        ApiManager api = ApiManager.getInstance(app);
        set("com.lorbevel.browser.controller.HomeDataController", "networkClient", api);
        set("com.lorbevel.browser.controller.NotificationController", "networkClient", api);
    }
}
