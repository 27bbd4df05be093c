/*
 * Closes the given dialog when clicked. The fragment passed to the constructor is not kept.
 */
package com.lorbevel.browser.activity.Sites;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {

    final Dialog dialog;

    CancelDialogListener(BookmarkFragment adapter, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
