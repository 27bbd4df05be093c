/*
 * Holds one lazily created, process-wide instance that carries a map of VastAdController objects
 * keyed by string; the map stays null until setCache is called.
 */
package com.dorvero.android.ads.common.cache;

import com.dorvero.android.ads.api.VastAdController;

import java.util.HashMap;

public class AdCache {

    private static AdCache instance;
    private HashMap<String, VastAdController> cache;

    private AdCache() {
    }

    public static synchronized AdCache getInstance() {
        if (instance == null) {
            instance = new AdCache();
            return instance;
        } else {
            return instance;
        }
    }

    /**
     * Empties the current map and drops the instance, so the next getInstance builds a new one
     * whose map is null again.
     */
    public static void release() {
        if (instance != null) {
            if (instance.cache != null) {
                instance.cache.clear();
            }
            instance = null;
        }
    }

    public HashMap<String, VastAdController> getCache() {
        return this.cache;
    }

    public void setCache(HashMap<String, VastAdController> cache) {
        this.cache = cache;
    }
}
