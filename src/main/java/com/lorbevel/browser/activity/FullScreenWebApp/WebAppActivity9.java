/*
 * Slot activity 9: after base setup it marks slot 9 in use in the shared WebAppSlotManager, and it
 * frees that slot and its URL before base teardown.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.os.Bundle;

/**
 * The Web App activity for slot 9.
 */
public class WebAppActivity9 extends FullScreenWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebAppSlotManager.getInstance(this).markSlotInUse(9);
    }

    @Override
    protected void onDestroy() {
        WebAppSlotManager.getInstance(this).releaseSlot(9);
        super.onDestroy();
    }
}
