/*
 * Click handler that dismisses its dialog on any click; the fragment argument is ignored and only
 * the dialog is held.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Dialog;
import android.view.View;

class DismissListener implements View.OnClickListener {
    final Dialog dialog;

    DismissListener(CompletedDownloadFragment completedDownloadFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
