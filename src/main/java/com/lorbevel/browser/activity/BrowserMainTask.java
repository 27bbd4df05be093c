/*
 * Void-typed result listener that keeps a reference to the main activity and does nothing when
 * started.
 */
package com.lorbevel.browser.activity;

import app.task.ResultListener;

class BrowserMainTask extends ResultListener<Void> {

    final BrowserMainActivity activity;

    BrowserMainTask(BrowserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }
}
