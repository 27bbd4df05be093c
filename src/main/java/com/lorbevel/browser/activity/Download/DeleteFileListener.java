/*
 * Confirm handler for removing one download. It passes the stored item's id to the fragment's
 * deleteDownloadWithFile, then dismisses the dialog. Item and dialog are fixed at construction, so
 * each listener serves one row's popup.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Dialog;
import android.view.View;

import app.download.item.DownloadItem;

class DeleteFileListener implements View.OnClickListener {
    final CompletedDownloadFragment fragment;
    final DownloadItem item;
    final Dialog dialog;

    DeleteFileListener(CompletedDownloadFragment completedDownloadFragment, DownloadItem downloadItem, Dialog dialog) {
        this.fragment = completedDownloadFragment;
        this.item = downloadItem;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.fragment.deleteDownloadWithFile(this.item.id);
        dialog.dismiss();
    }
}
