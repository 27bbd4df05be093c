/*
 * Slot activity 8: after base setup it marks slot 8 in use in the shared WebAppSlotManager, and it
 * frees that slot and its URL before base teardown.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.os.Bundle;

/**
 * The Web App activity for slot 8.
 */
public class WebAppActivity8 extends FullScreenWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebAppSlotManager.getInstance(this).markSlotInUse(8);
    }

    @Override
    protected void onDestroy() {
        WebAppSlotManager.getInstance(this).releaseSlot(8);
        super.onDestroy();
    }
}
