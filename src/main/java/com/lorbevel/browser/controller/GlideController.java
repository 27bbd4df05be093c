/*
 * Configures Glide's caches from the device's total RAM when Glide applies this module. Total
 * memory in gigabytes picks one of three tiers for the memory cache and bitmap pool. Every tier
 * also sets a 50 MB internal disk cache, which replaces the 30 MB files-dir cache set first.
 */
package com.lorbevel.browser.controller;

import android.app.ActivityManager;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

public class GlideController implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Apply options to the builder here.
        builder.setDiskCache(new DiskLruCacheFactory(context.getFilesDir().getPath(), "images", 30 * 1024 * 1024));
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // Without the service, totalMem stays 0, so the lowest tier applies.
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        long totalMemory = memoryInfo.totalMem;
        // Divides by 2^30, so 1.5 GB of RAM gives 1.5 and picks the middle tier: a 40 MB memory
        // cache and a 20 MB bitmap pool.
        double gigabyte = totalMemory / 1073741824.0;
        if (gigabyte < 1) {
            builder.setMemoryCache(new LruResourceCache(20 * 1024 * 1024));
            int diskSize = 20 * 1024 * 1024;
            // Each pool is half its tier's size: 10, 20 or 30 MB.
            builder.setBitmapPool(new LruBitmapPool(diskSize / 2));
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 50 * 1024 * 1024));
        } else if (gigabyte <= 2) {
            builder.setMemoryCache(new LruResourceCache(40 * 1024 * 1024));
            int diskSize = 40 * 1024 * 1024;
            builder.setBitmapPool(new LruBitmapPool(diskSize / 2));
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 50 * 1024 * 1024));
        } else if  (gigabyte > 2) {
            builder.setMemoryCache(new LruResourceCache(60 * 1024 * 1024));
            int diskSize = 60 * 1024 * 1024;
            builder.setBitmapPool(new LruBitmapPool(diskSize / 2));
            builder.setDiskCache(new InternalCacheDiskCacheFactory(context, 50 * 1024 * 1024));
        }
    }

    @Override
    public void registerComponents(Context context, Glide registry) {
    }
}
