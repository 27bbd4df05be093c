/*
 * Dismisses the clear-cache dialog built by ClearDataFragment when its cancel button is tapped;
 * the fragment is held but nothing is cleared.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;

class ClearCacheCancelListener implements View.OnClickListener {
    final ClearDataFragment fragment;
    final Dialog dialog;

    ClearCacheCancelListener(ClearDataFragment clearDataFragment, Dialog dialog) {
        this.fragment = clearDataFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
