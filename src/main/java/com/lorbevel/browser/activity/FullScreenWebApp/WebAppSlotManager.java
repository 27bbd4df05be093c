/*
 * Hands out a limited number of web app slots, each tied to one URL, so WebAppManager can choose
 * which slot activity to launch. The limit comes from device RAM when the singleton is first
 * built. acquireSlot records a URL in urlsBySlot, the slot activity sets slotInUse when created,
 * and releaseSlot clears both on destroy.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.content.Context;
import android.util.SparseBooleanArray;

import java.util.HashMap;
import java.util.Map;

import app.util.AppUtils;

/**
 * Manages the slots of the full screen web app activities.
 */
public class WebAppSlotManager {

    static WebAppSlotManager instance;
    private Integer maxWebApps = 10;
    Map<Integer, String> urlsBySlot = new HashMap<>();
    private SparseBooleanArray slotInUse = new SparseBooleanArray();


    private WebAppSlotManager(Context context) {
        //Defines the max amount of web apps based on total RAM of the device. It's never more than the implemented slots.
        long totalMemoryMb = AppUtils.getTotalMemoryMb(context);
        Integer MAX_WEB_APPS;
        // For example, 1024 MB gives 2 slots, 3000 MB gives 5, and 6000 MB keeps the default of
        // 10.
        if (totalMemoryMb < 512) {
            MAX_WEB_APPS = 1;
        } else if (totalMemoryMb >= 512 && totalMemoryMb < 1500) {
            MAX_WEB_APPS = 2;
        } else if (totalMemoryMb >= 1500 && totalMemoryMb < 4000) {
            MAX_WEB_APPS = 5;
        } else {
            MAX_WEB_APPS = maxWebApps;
        }
        maxWebApps = MAX_WEB_APPS;
        AppUtils.newBuilder("MAX_WEB_APPS ").append(maxWebApps).toString();
        for (int i = 0; i < maxWebApps; i++) {
            slotInUse.put(i, false);
        }
    }

    public static WebAppSlotManager getInstance(Context context) {
        // The context matters only on first creation; later calls return the existing instance
        // whatever context they pass.
        if (instance == null) {
            instance = new WebAppSlotManager(context);
        }
        return instance;
    }

    public void releaseSlot(int slot) {
        slotInUse.put(slot, false);
        urlsBySlot.remove(slot);
    }

    public void markSlotInUse(int slot) {
        slotInUse.put(slot, true);
    }


    public int acquireSlot(String url) {
        int slot = -1;

        // A URL that already owns a slot gets that same slot back, without consulting slotInUse.
        if (urlsBySlot != null && urlsBySlot.containsValue(url)) {
            for (Integer key : urlsBySlot.keySet()) {
                if (java.util.Objects.equals(url, urlsBySlot.get(key))) {
                    slot = key;
                    return slot;
                }
            }
        } else {
            for (int i = 0; i < maxWebApps; i++) {
                // A slot counts as free only when neither its flag nor a URL mapping holds it.
                // With two slots and slot 0 mapped, a new URL gets 1 and a third distinct URL gets
                // -1.
                if (!slotInUse.get(i) && (urlsBySlot == null || !urlsBySlot.containsKey(i))) {
                    slot = i;
                    if (null != urlsBySlot) {
                        urlsBySlot.put(i, url);
                    }
                    return slot;
                }
            }
        }
        return slot;
    }
}
