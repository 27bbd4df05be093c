/*
 * Walks AdManager's slot flags through the shared cacheIndex, caching one enabled slot per run and
 * posting itself again after 500 ms. Example with slots 0 to 3 enabled: it caches 2, then 3, skips
 * 4 to 6, wraps to 0, caches 0 and 1, and stops. Indexes past 6 read as false, so the skip loop
 * also ends there.
 */
package com.lorbevel.browser.activity.ads;

import android.os.Handler;

/**
 * Caches the enabled native slots one at a time with a 500 ms stagger,
 * starting from the current index and finishing with slots 0 and 1.
 */
class NativeAdCacheTask implements Runnable {
    final AdManager manager;
    final Handler handler;

    NativeAdCacheTask(AdManager manager, Handler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    public void run() {
        if (manager.cacheIndex >= 7)
            manager.cacheIndex = 0;

        if (AdManager.slotEnabled.get(manager.cacheIndex)
                && AdManager.slots != null && !AdManager.slots.isEmpty()
                && AdManager.slots.get(manager.cacheIndex) != null) {
            AdManager.slots.get(manager.cacheIndex).adView.cacheAd();
        }
        if(manager.cacheIndex == 0) {
            if (AdManager.slotEnabled.get(1) && AdManager.slots != null && !AdManager.slots.isEmpty() && AdManager.slots.get(1) != null) {
                AdManager.slots.get(1).adView.cacheAd();
            }
            return;
        }
        ++manager.cacheIndex;
        while (!AdManager.slotEnabled.get(manager.cacheIndex)) {
            ++manager.cacheIndex;
            if (manager.cacheIndex >= 7) break;
        }
        handler.postDelayed(this, 500);
    }
}
