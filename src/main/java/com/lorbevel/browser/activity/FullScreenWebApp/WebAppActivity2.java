package com.lorbevel.browser.activity.FullScreenWebApp;

import android.os.Bundle;

/**
 * Index 2 in WebAppSlotManager, marked started after setup and stopped before teardown.
 */
public class WebAppActivity2 extends FullScreenWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebAppSlotManager.getInstance(this).markSlotInUse(2);
    }

    @Override
    protected void onDestroy() {
        WebAppSlotManager.getInstance(this).releaseSlot(2);
        super.onDestroy();
    }
}
