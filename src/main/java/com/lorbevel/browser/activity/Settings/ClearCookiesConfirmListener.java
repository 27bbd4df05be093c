/*
 * Queues ClearDataFragment.clearCookies on the shared executor when the clear-cookies dialog is
 * confirmed, then closes the dialog without waiting.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.app.BrowserApplication;

class ClearCookiesConfirmListener implements View.OnClickListener {



    final Dialog dialog;

    final ClearDataFragment fragment;

    ClearCookiesConfirmListener(ClearDataFragment clearDataFragment, Dialog dialog) {
        this.fragment = clearDataFragment;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        BrowserApplication.getExecutor().execute(new Runnable() {
            public void run() {
                fragment.clearCookies();
            }
        });
        // This runs before the queued task finishes, so the dialog is gone while cookies may still
        // be clearing; the result message comes later through the fragment's handler.
        dialog.dismiss();
    }
}
