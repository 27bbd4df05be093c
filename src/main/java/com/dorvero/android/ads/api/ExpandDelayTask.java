/*
 * When run, fires a size-change event on an MraidController with the stored width and height
 * wrapped in CurrentSizeProperties, then logs that size. Callers choose when it runs, for example
 * by posting it with a delay.
 */
package com.dorvero.android.ads.api;

import com.dorvero.android.ads.util.Utility;

class ExpandDelayTask implements Runnable {

    final MraidController htmlAd;
    final float height;
    final float width;

    ExpandDelayTask(MraidController view, float width, float height) {

        super();
        this.htmlAd=view;
        this.width =width;
        this.height = height;
    }

    @Override
    public void run() {
        htmlAd.fireChangeEvent(new CurrentSizeProperties(width, height));
        Utility.showDebugLog("vmax", "expand in 500ms " + new CurrentSizeProperties(width, height).toString());
    }


}
