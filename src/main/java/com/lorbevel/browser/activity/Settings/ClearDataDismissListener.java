/*
 * Closes the dialog it was given when tapped and leaves all data untouched.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;

class ClearDataDismissListener implements View.OnClickListener {

    final ClearDataActivity activity;
    final Dialog dialog;

    ClearDataDismissListener(ClearDataActivity clearDataActivity, Dialog dialog) {
        this.activity = clearDataActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
