/*
 * Confirm handler for a bulk delete. It deletes the fragment's selected items, then rebuilds the
 * fragment and closes the dialog.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

class ConfirmDeleteListener implements View.OnClickListener {
    final CompletedDownloadFragment fragment;
    final Dialog dialog;

    ConfirmDeleteListener(CompletedDownloadFragment completedDownloadFragment, Dialog dialog) {
        this.fragment = completedDownloadFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.fragment.deleteDownloads(this.fragment.selectedItems);
        // Detaching and reattaching in one committed transaction recreates the fragment's view, so
        // the list reloads after the deletion.
        FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
        ft.detach(fragment);
        ft.attach(fragment);
        ft.commit();
        dialog.dismiss();
    }
}
