package com.lorbevel.browser.activity.FullScreenWebApp;

import android.os.Bundle;

/**
 * Index 6 in WebAppTracker, marked started after setup and stopped before teardown.
 */
public class WebAppActivity6 extends FullScreenWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebAppTracker.getInstance(this).markStarted(6);
    }

    @Override
    protected void onDestroy() {
        WebAppTracker.getInstance(this).markStopped(6);
        super.onDestroy();
    }
}
