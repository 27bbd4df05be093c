/*
 * Cancel-button handler that only dismisses the fragment's dialog and leaves every tab store
 * untouched.
 */
package com.lorbevel.browser.activity.tabmanager;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final TabManagerFragment fragment;

    DismissDialogListener(TabManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dialog.dismiss();
    }
}
