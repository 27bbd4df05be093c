/*
 * Stores the long-pressed row's position in the adapter and returns false, so the press is not
 * consumed and other long-press handling still runs.
 */
package com.lorbevel.browser.activity.Sites;

import android.view.View;

class BookmarkLongClickListener implements View.OnLongClickListener{

    final BookmarkAdapter adapter;
    final BookmarkAdapter.BookmarkViewHolder holder;

    BookmarkLongClickListener(BookmarkAdapter adapter, BookmarkAdapter.BookmarkViewHolder holder){
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        // Remember the long-pressed item; the context menu acts on it
        adapter.setPosition(holder.getAdapterPosition());
        return false;
    }
}
