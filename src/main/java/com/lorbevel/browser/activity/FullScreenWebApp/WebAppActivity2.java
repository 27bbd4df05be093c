package com.lorbevel.browser.activity.FullScreenWebApp;

import android.os.Bundle;

/**
 * Index 2 in WebAppTracker, marked started after setup and stopped before teardown.
 */
public class WebAppActivity2 extends FullScreenWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebAppTracker.getInstance(this).markStarted(2);
    }

    @Override
    protected void onDestroy() {
        WebAppTracker.getInstance(this).markStopped(2);
        super.onDestroy();
    }
}
