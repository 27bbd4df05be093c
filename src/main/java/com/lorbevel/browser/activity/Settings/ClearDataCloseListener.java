/*
 * Dismisses a dialog shown by ClearDataActivity when its close button is tapped; nothing else
 * happens on the click.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;

class ClearDataCloseListener implements View.OnClickListener {

    final Dialog dialog;
    final ClearDataActivity activity;

    ClearDataCloseListener(ClearDataActivity clearDataActivity, Dialog dialog) {
        this.activity = clearDataActivity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
