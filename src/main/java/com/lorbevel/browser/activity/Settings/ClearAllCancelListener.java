/*
 * Dismisses the clear-all confirmation dialog when its cancel button is tapped, clearing nothing.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;

class ClearAllCancelListener implements View.OnClickListener {

    final Dialog dialog;

    ClearAllCancelListener(ClearDataFragment clearDataFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
