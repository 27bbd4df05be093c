package com.lorbevel.browser.activity.FullScreenWebApp;

import android.os.Bundle;

/**
 * Index 0 in WebAppSlotManager, marked started after setup and stopped before teardown.
 */
public class WebAppActivity0 extends FullScreenWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebAppSlotManager.getInstance(this).markSlotInUse(0);
    }

    @Override
    protected void onDestroy() {
        WebAppSlotManager.getInstance(this).releaseSlot(0);
        super.onDestroy();
    }
}
