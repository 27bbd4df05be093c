package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.app.BrowserApplication;

class ClearDataAsyncConfirmListener implements View.OnClickListener {

    final Dialog dialog;
    final ClearDataActivity activity;

    ClearDataAsyncConfirmListener(ClearDataActivity clearDataActivity, Dialog dialog) {
        this.activity = clearDataActivity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // The clearing runs on the shared executor, so the dialog closes at once, before
        // clearHistory has finished or even started.
        BrowserApplication.getExecutor().execute(new Runnable() {
            public void run() {
                ClearDataActivity.clearHistory(activity);
            }
        });
        dialog.dismiss();
    }
}
