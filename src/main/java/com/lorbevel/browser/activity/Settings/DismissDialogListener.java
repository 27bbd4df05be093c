/*
 * Closes the dialog it wraps when tapped; the dialog is the only argument it keeps.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    final Dialog dialog;

    DismissDialogListener(ClearDataFragment clearDataActivity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
