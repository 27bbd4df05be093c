package com.dorvero.android.ads.util;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the ad SDK's missing HTML file cache (not served by any registry), kept on the
 * served com.jakewharton DiskLruCache: ad pages are written as entries and loaded back into a
 * WebView through their file path.
 */
public class DiskLruCache {
    private final com.jakewharton.disklrucache.DiskLruCache cache;

    DiskLruCache(File directory) throws IOException {
        cache = com.jakewharton.disklrucache.DiskLruCache.open(directory, 1, 1, 10 * 1024 * 1024);
    }

    void put(String fileName, String content) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Editor editor = cache.edit(key(fileName));
        editor.set(0, content);
        editor.commit();
        cache.flush();
    }

    /** The entry's clean file, which the library names after the key and value index. */
    public String getHTMLFilePath(String fileName) {
        return new File(cache.getDirectory(), key(fileName) + ".0").getAbsolutePath();
    }

    private static String key(String fileName) {
        return fileName.toLowerCase().replaceAll("[^a-z0-9_-]", "_");
    }
}
