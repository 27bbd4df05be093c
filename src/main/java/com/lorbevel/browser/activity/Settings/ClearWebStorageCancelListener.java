/*
 * Dismisses the clear-web-storage dialog when its cancel button is tapped; storage is left as is.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;

class ClearWebStorageCancelListener implements View.OnClickListener {

    final Dialog dialog;

    ClearWebStorageCancelListener(ClearDataFragment clearDataFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
