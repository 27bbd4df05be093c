package com.dorvero.android.ads.util;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the ad SDK's missing file helper (not served by any registry): saves ad markup in
 * the app's cache so a WebView can load it from a file.
 */
public class FileUtils {
    private static DiskLruCache cache;
    private static File cacheDir;

    /** Null when the content cannot be written. */
    public static synchronized DiskLruCache saveFileInCache(String content, String fileName, Context context) {
        try {
            File dir = new File(context.getCacheDir(), "vmax");
            if (cache == null || !dir.equals(cacheDir)) {
                cache = new DiskLruCache(dir);
                cacheDir = dir;
            }
            cache.put(fileName, content);
            return cache;
        } catch (Exception e) {
            Utility.showErrorLog("vmax", "Unable to cache " + fileName + ": " + e);
            return null;
        }
    }
}
