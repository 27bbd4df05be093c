/*
 * Closes the given dialog when its view is clicked; the fragment argument is accepted but not
 * kept.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final Dialog dialog;

    CancelClickListener(final DownloadingFragment this_, final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
