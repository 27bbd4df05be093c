/*
 * Cancel handler for a dialog: it only dismisses the dialog, and the fragment passed in is not
 * kept.
 */
package com.lorbevel.browser.activity.Sites;

import android.app.Dialog;
import android.view.View;

class CancelDeleteListener implements View.OnClickListener{

    final Dialog dialog;

    CancelDeleteListener(HistoryFragment fragment, Dialog dialog) {
        this.dialog=dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
