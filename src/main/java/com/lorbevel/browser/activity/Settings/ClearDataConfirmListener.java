/*
 * On confirm, queues ClearDataActivity.clearCookies on the application's shared executor and
 * closes the dialog right away.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.app.BrowserApplication;

class ClearDataConfirmListener implements View.OnClickListener {
    final ClearDataActivity activity;
    final Dialog dialog;

    ClearDataConfirmListener(ClearDataActivity clearDataActivity, Dialog dialog){
        activity = clearDataActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The clearing runs off the click thread, so dismissal does not wait for it and the dialog
        // can close before the work finishes.
        BrowserApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ClearDataActivity.clearCookies(activity);
            }
        });
        dialog.dismiss();
    }
}
