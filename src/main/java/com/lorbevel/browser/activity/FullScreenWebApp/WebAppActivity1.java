package com.lorbevel.browser.activity.FullScreenWebApp;

import android.os.Bundle;

/**
 * Index 1 in WebAppSlotManager, marked started after setup and stopped before teardown.
 */
public class WebAppActivity1 extends FullScreenWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebAppSlotManager.getInstance(this).markSlotInUse(1);
    }

    @Override
    protected void onDestroy() {
        WebAppSlotManager.getInstance(this).releaseSlot(1);
        super.onDestroy();
    }
}
