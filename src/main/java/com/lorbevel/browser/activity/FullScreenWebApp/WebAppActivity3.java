package com.lorbevel.browser.activity.FullScreenWebApp;

import android.os.Bundle;

/**
 * Index 3 in WebAppSlotManager, marked started after setup and stopped before teardown.
 */
public class WebAppActivity3 extends FullScreenWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebAppSlotManager.getInstance(this).markSlotInUse(3);
    }

    @Override
    protected void onDestroy() {
        WebAppSlotManager.getInstance(this).releaseSlot(3);
        super.onDestroy();
    }
}
