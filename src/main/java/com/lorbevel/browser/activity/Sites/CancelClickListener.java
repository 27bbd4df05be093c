/*
 * Click handler for the delete dialog's cancel button; it only dismisses the dialog and changes no
 * selection.
 */
package com.lorbevel.browser.activity.Sites;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final Dialog dialog;

    CancelClickListener(HistoryAdapter adapter, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
