/*
 * Dismisses the clear-cookies dialog when its cancel button is tapped; no cookies are touched.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;

class ClearCookiesCancelListener implements View.OnClickListener {


    final Dialog dialog;


    ClearCookiesCancelListener(ClearDataFragment clearDataFragment, Dialog dialog) {

        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
