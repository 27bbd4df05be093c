/*
 * Dismisses a history dialog shown by ClearDataActivity when its cancel button is tapped; no
 * history is removed.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;

class ClearHistoryCancelListener implements View.OnClickListener {

    final Dialog dialog;
    final ClearDataActivity activity;

    ClearHistoryCancelListener(ClearDataActivity clearDataActivity, Dialog dialog) {
        this.activity = clearDataActivity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
