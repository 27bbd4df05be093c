/*
 * Handles a tap on one bookmark row. While the adapter has a selection bar, the tap toggles that
 * row's selection. Otherwise it returns the row's URL to the calling activity and closes it.
 */
package com.lorbevel.browser.activity.Sites;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class BookmarkClickListener implements View.OnClickListener {
    final BookmarkAdapter adapter;
    final BookmarkAdapter.BookmarkViewHolder holder;

    BookmarkClickListener(BookmarkAdapter adapter, BookmarkAdapter.BookmarkViewHolder holder){
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The position is read when the tap happens rather than stored when the row is bound, so
        // it still matches the row after earlier rows are removed.
        int position = holder.getAdapterPosition();
        // If we are already selecting items on click should behave as selection
        if (adapter.selectAllBar != null) {
            adapter.toggleSelection(position);
            // The title counts every selected row, for example "3 Selected", and the full refresh
            // redraws each row's selection state.
            adapter.selectAllBar.setTitle(String.valueOf(adapter.getSelectedCount()) + " Selected");
            adapter.selectAllBar.invalidate();
            adapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent();
            // The caller reads the result under the extra key "URL".
            intent.putExtra("URL", adapter.bookmarks.get(position).getUrl());
            adapter.activity.setResult(Activity.RESULT_OK, intent);
            adapter.activity.finish();
        }
    }
}
