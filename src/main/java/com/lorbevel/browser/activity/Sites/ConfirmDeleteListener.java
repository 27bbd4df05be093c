/*
 * Confirm handler for the delete-all history dialog. It deletes every entry in the fragment's
 * current list, refreshes the adapter and dismisses the dialog.
 */
package com.lorbevel.browser.activity.Sites;

import android.app.Dialog;
import android.view.View;

class ConfirmDeleteListener implements View.OnClickListener {
    final HistoryFragment fragment;
    final Dialog dialog;

    ConfirmDeleteListener(HistoryFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        fragment.deleteHistoryItems(fragment.historyList);
        fragment.adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
