package com.lorbevel.browser.activity.FullScreenWebApp;

import android.os.Bundle;

/**
 * Index 7 in WebAppTracker, marked started after setup and stopped before teardown.
 */
public class WebAppActivity7 extends FullScreenWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebAppTracker.getInstance(this).markStarted(7);
    }

    @Override
    protected void onDestroy() {
        WebAppTracker.getInstance(this).markStopped(7);
        super.onDestroy();
    }
}
