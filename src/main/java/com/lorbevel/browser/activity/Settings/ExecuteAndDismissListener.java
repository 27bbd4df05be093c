/*
 * On click, queues ClearDataFragment.clearHistory on the application executor, then dismisses the
 * dialog at once, without waiting for the clearing to finish.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.app.BrowserApplication;

class ExecuteAndDismissListener implements View.OnClickListener {

    final ClearDataFragment task;
    final Dialog dialog;

    ExecuteAndDismissListener(ClearDataFragment task, Dialog dialog) {
        this.task = task;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        BrowserApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                task.clearHistory();
            }
        });
        dialog.dismiss();
    }
}
