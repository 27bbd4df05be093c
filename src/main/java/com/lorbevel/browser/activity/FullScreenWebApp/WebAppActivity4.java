package com.lorbevel.browser.activity.FullScreenWebApp;

import android.os.Bundle;

/**
 * Index 4 in WebAppTracker, marked started after setup and stopped before teardown.
 */
public class WebAppActivity4 extends FullScreenWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebAppTracker.getInstance(this).markStarted(4);
    }

    @Override
    protected void onDestroy() {
        WebAppTracker.getInstance(this).markStopped(4);
        super.onDestroy();
    }
}
