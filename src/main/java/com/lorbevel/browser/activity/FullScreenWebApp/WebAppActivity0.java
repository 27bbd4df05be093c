package com.lorbevel.browser.activity.FullScreenWebApp;

import android.os.Bundle;

/**
 * Index 0 in WebAppTracker, marked started after setup and stopped before teardown.
 */
public class WebAppActivity0 extends FullScreenWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebAppTracker.getInstance(this).markStarted(0);
    }

    @Override
    protected void onDestroy() {
        WebAppTracker.getInstance(this).markStopped(0);
        super.onDestroy();
    }
}
