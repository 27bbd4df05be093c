package com.lorbevel.browser.controller;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory tier comes from total device RAM in GiB (bytes / 2^30). For example, a 3 GiB device gives
 * 3.0 and takes the last branch. If the ActivityManager is unavailable, totalMem stays 0 and the
 * smallest tier is used.
 */
public class GlideController implements c.c.a.q.a_2 {

    @Override
    public void a(Context context, c.c.a.h_2 builder) {
        // Apply options to the builder here.
        builder.a(new c.c.a.o.i.n.d_2(context.getFilesDir().getPath(), "images", 30 * 1024 * 1024));
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        long totalMemory = memoryInfo.totalMem;
        double gigabyte = totalMemory / 1073741824.0;
        if (gigabyte < 1) {
            builder.a(new c.c.a.o.i.n.h_2(20 * 1024 * 1024));
            int diskSize = 20 * 1024 * 1024;
            // Receives half the tier value, for example 20 MiB / 2 = 10 MiB.
            builder.a(new c.c.a.o.i.m.d_2(diskSize / 2));
            builder.a(new c.c.a.o.i.n.g_2(context, 50 * 1024 * 1024));
        } else if (gigabyte <= 2) {
            builder.a(new c.c.a.o.i.n.h_2(40 * 1024 * 1024));
            int diskSize = 40 * 1024 * 1024;
            builder.a(new c.c.a.o.i.m.d_2(diskSize / 2));
            builder.a(new c.c.a.o.i.n.g_2(context, 50 * 1024 * 1024));
        } else if  (gigabyte > 2) {
            builder.a(new c.c.a.o.i.n.h_2(60 * 1024 * 1024));
            int diskSize = 60 * 1024 * 1024;
            builder.a(new c.c.a.o.i.m.d_2(diskSize / 2));
            builder.a(new c.c.a.o.i.n.g_2(context, 50 * 1024 * 1024));
        }
    }

    @Override
    public void a(Context context, c.c.a.g_2 registry) {
    }
}
