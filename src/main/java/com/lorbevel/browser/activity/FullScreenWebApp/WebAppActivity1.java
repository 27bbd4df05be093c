package com.lorbevel.browser.activity.FullScreenWebApp;

import android.os.Bundle;

/**
 * Index 1 in WebAppTracker, marked started after setup and stopped before teardown.
 */
public class WebAppActivity1 extends FullScreenWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebAppTracker.getInstance(this).markStarted(1);
    }

    @Override
    protected void onDestroy() {
        WebAppTracker.getInstance(this).markStopped(1);
        super.onDestroy();
    }
}
