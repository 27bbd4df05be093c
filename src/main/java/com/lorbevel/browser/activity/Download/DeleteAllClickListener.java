/*
 * Handles the confirm button of the delete-all dialog. It passes every item the fragment holds to
 * the fragment's setItems, which hands them to the coordinator's deleteItems. It then detaches and
 * reattaches the fragment so that its view is rebuilt, and closes the dialog.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

class DeleteAllClickListener implements View.OnClickListener {

    final Dialog dialog;
    final DownloadingFragment fragment;

    DeleteAllClickListener(final DownloadingFragment this_, final Dialog dialog) {
        this.fragment = this_;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        fragment.setItems(fragment.items);
        FragmentTransaction fragmentTransaction = fragment.getFragmentManager().beginTransaction();
        fragmentTransaction.detach(fragment);
        fragmentTransaction.attach(fragment);
        fragmentTransaction.commit();
        dialog.dismiss();
    }
}
