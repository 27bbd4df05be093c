package com.lorbevel.browser.activity.FullScreenWebApp;

import android.os.Bundle;

/**
 * Index 4 in WebAppSlotManager, marked started after setup and stopped before teardown.
 */
public class WebAppActivity4 extends FullScreenWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebAppSlotManager.getInstance(this).markSlotInUse(4);
    }

    @Override
    protected void onDestroy() {
        WebAppSlotManager.getInstance(this).releaseSlot(4);
        super.onDestroy();
    }
}
