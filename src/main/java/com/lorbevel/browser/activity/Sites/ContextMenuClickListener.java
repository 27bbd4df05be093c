/*
 * Handles a choice in the bookmark long-press dialog: the tapped list index picks the action, and
 * the adapter's stored position picks the bookmark. Edit hands the bookmark to the host activity.
 * Delete removes it from storage and from the list. Share sends its title and URL through a
 * chooser. Select starts multi-select with that row. The dialog is dismissed after every choice.
 */
package com.lorbevel.browser.activity.Sites;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lorbevel.browser.beans.BookmarkHistoryBaseBean;

class ContextMenuClickListener implements AdapterView.OnItemClickListener {
    final BookmarkFragment fragment;
    final Dialog dialog;

    ContextMenuClickListener(BookmarkFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Stays -1 if reading the adapter's position throws. The exception is swallowed and the
        // switch still runs.
        int itemPosition = -1;
        int whichItem = position;
        try {
            itemPosition = fragment.adapter.getPosition();
        } catch (Exception e) {
            String msg = e.getLocalizedMessage();
        }
        switch (whichItem) {
            case 0:
                // The host activity must implement EditCallback; SitesActivity does, and opens the
                // edit fragment in response.
                BookmarkEditFragment.EditCallback ui = (BookmarkEditFragment.EditCallback) fragment.getActivity();
                ui.onBookmarkAdded(fragment.adapter.getItem(itemPosition));
                break;
            case 1:
                // Storage is updated before the adapter row is removed, and the same position is
                // used for both.
                fragment.bookmarkController.removeBookmark(fragment.adapter.getItem(itemPosition));
                fragment.adapter.removeAt(itemPosition);
                fragment.updateEmptyView(fragment.adapter.getItemCount() == 0);
                Toast.makeText(fragment.getActivity(), "one item deleted.", Toast.LENGTH_SHORT).show();
                break;
            case 2:
                BookmarkHistoryBaseBean sharesite = fragment.adapter.getItem(itemPosition);
                if (null != sharesite) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, sharesite.getTitle());
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, sharesite.getUrl());
                    fragment.startActivity(Intent.createChooser(sharingIntent, "Share link!"));
                    fragment.updateEmptyView(fragment.adapter.getItemCount() == 0);
                }
                break;
            case 3:
                // Selection mode is started first, and then the long-pressed row is toggled into
                // the selection.
                fragment.adapter.initViews();
                fragment.adapter.toggleSelection(itemPosition);
                fragment.adapter.notifyDataSetChanged();
                break;


        }
        dialog.dismiss();
    }
}
