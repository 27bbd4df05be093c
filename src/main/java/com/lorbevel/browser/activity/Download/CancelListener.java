/*
 * Click handler that dismisses its dialog; the fragment passed to the constructor is not kept.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Dialog;
import android.view.View;

class CancelListener implements View.OnClickListener {
    final Dialog dialog;

    CancelListener(CompletedDownloadFragment completedDownloadFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
