/*
 * Dismisses a dialog shown by ClearDataActivity when its cancel button is tapped; the click has no
 * other effect.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;

class ClearDataCancelListener implements View.OnClickListener {

    final Dialog dialog;
    final ClearDataActivity activity;

    ClearDataCancelListener(ClearDataActivity clearDataActivity, Dialog dialog) {
        this.activity = clearDataActivity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
