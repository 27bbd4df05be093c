package com.lorbevel.browser.activity.FullScreenWebApp;

import android.os.Bundle;

/**
 * Index 5 in WebAppTracker, marked started after setup and stopped before teardown.
 */
public class WebAppActivity5 extends FullScreenWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebAppTracker.getInstance(this).markStarted(5);
    }

    @Override
    protected void onDestroy() {
        WebAppTracker.getInstance(this).markStopped(5);
        super.onDestroy();
    }
}
