package com.lorbevel.browser.activity.Sites;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

/**
 * Confirm button of the delete-all dialog: clears every stored bookmark.
 */
class ClearBookmarksConfirmListener implements View.OnClickListener {

    final BookmarkFragment fragment;
    final Dialog dialog;

    ClearBookmarksConfirmListener(BookmarkFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        fragment.bookmarkController.clearBookmarks();
        // The list gets no direct update; only this transaction on the fragment itself follows the
        // delete. It is skipped when the fragment has no manager.
        if (fragment.getFragmentManager() != null) {
            FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
            ft.detach(fragment);
            // Since fragment 1.3 a detach and attach in one transaction keep the old view, so the
            // attach goes in a transaction of its own.
            ft.commit();
            ft = fragment.getFragmentManager().beginTransaction();
            ft.attach(fragment);
            ft.commit();
        }
        dialog.dismiss();
    }


}
