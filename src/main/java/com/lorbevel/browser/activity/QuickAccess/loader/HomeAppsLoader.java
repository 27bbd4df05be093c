package com.lorbevel.browser.activity.QuickAccess.loader;

import android.content.Context;

import com.lorbevel.browser.activity.QuickAccess.QuickAccessDataLoader;
import com.lorbevel.browser.beans.VersionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes the stored and the fetched table versions to the home pages, which refetch the lists
 * whose version changed. A changed content-provider version first refetches the content
 * providers; CarouselLoader reports when they are in.
 */
public class HomeAppsLoader {

    private static HomeAppsLoader instance;
    private final Context context;
    private final List<HomeAppsListener> listeners = new ArrayList<>();

    private HomeAppsLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HomeAppsLoader getInstance(Context context) {
        if (instance == null) {
            instance = new HomeAppsLoader(context);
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

    public void onVersionChanged(VersionBean.TableVersion oldVersion, VersionBean.TableVersion newVersion) {
        if (!oldVersion.getCpVersion().equals(newVersion.getCpVersion())) {
            new QuickAccessDataLoader(context).fetchContentProviders();
        }
        for (HomeAppsListener listener : new ArrayList<>(listeners)) {
            listener.onVersionChanged(oldVersion, newVersion);
        }
    }
}
