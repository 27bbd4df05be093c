/*
 * Singleton that starts the CampaignLoader fetch and then notifies its own listeners as soon as
 * that call returns.
 */
package com.lorbevel.browser.activity.QuickAccess.loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs once the content providers are stored: requests the campaign or carousel banners and tells
 * its listeners that the providers are in.
 */
public class CarouselLoader {

    private static CarouselLoader instance;
    private final Context context;
    private final List<HomeAppsListener> listeners = new ArrayList<>();

    private CarouselLoader(Context context) {
        // The application context is kept so this singleton never pins an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized CarouselLoader getInstance(Context context) {
        if (instance == null) {
            instance = new CarouselLoader(context);
        }
        return instance;
    }

    public void addListener(HomeAppsListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(HomeAppsListener listener) {
        listeners.remove(listener);
    }

    public void load() {
        CampaignLoader.getInstance(context).load();
        // onFetchFinished runs right after CampaignLoader.load() returns, not when campaign data
        // is delivered; that arrives through CampaignLoader's listeners. The copy lets listeners
        // unregister mid-loop.
        for (HomeAppsListener listener : new ArrayList<>(listeners)) {
            listener.onFetchFinished();
        }
    }
}
