package com.lorbevel.browser.activity.FullScreenWebApp;

import android.os.Bundle;

/**
 * Index 3 in WebAppTracker, marked started after setup and stopped before teardown.
 */
public class WebAppActivity3 extends FullScreenWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebAppTracker.getInstance(this).markStarted(3);
    }

    @Override
    protected void onDestroy() {
        WebAppTracker.getInstance(this).markStopped(3);
        super.onDestroy();
    }
}
