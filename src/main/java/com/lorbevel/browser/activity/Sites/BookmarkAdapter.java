/*
 * Drives a RecyclerView of bookmarks that has a selection mode and a text filter.
 * onCreateViewHolder builds each row and onBindViewHolder fills it from the bookmarks list. A
 * row's favicon is decoded from stored bytes or loaded on a pool thread. initViews starts
 * selection mode: it finds the select-all bar, toolbar and tabs in the activity and swaps which
 * ones are visible. toggleSelection, selectAll and showDeleteDialog write to those views, so they
 * need initViews to have run first. Checked rows are kept as positions in checkedItems, which the
 * filter clears each time it publishes a new list. The filter keeps its own unfiltered copy,
 * filteredList, guarded by lock.
 */
package com.lorbevel.browser.activity.Sites;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.task2.FaviconLoader;
import app.task2.PoolExecutor;
import app.util2.BitmapUtils;
import com.lorbevel.browser.activity.dialog.DialogHelper;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.controller.BookmarkManager;
import com.google.android.material.tabs.TabLayout;
import com.micromaxinfo.browser.R;

import java.util.ArrayList;
import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter {

    Activity activity;
    /**
     * Rows currently shown. The filter replaces this reference with its result, so after a search
     * it is no longer the list passed to the constructor.
     */
    List<BookMarkBean> bookmarks;
    /**
     * Written only through setPosition and read by getPosition and updateBookmark.
     */
    private int position;
    private TextView deleteButton;
    private CheckBox selectAllCheckbox;
    /**
     * Keys are positions in the current bookmarks list. Only checked positions are stored, so
     * size() is the number of selected rows.
     */
    private SparseBooleanArray checkedItems;
    private TextView selectCountText;
    /**
     * Null until initViews runs. onBindViewHolder shows the row checkboxes only once selectAllBar
     * has been found.
     */
    Toolbar selectAllBar,toolbar;
    private TabLayout tabLayout;
    private Bitmap defaultIcon;
    /**
     * Fragment that hosts the list. showDeleteDialog detaches and re-attaches it so its content is
     * rebuilt after a delete.
     */
    private BookmarkFragment listener;
    private BookmarkFilter filter;
    /**
     * Guards filteredList, which performFiltering reads on the Filter's worker thread while
     * removeAt changes it on the UI thread.
     */
    private final Object lock = new Object();
    /**
     * Unfiltered snapshot taken on the first filter run, and null until then. Each later query
     * filters this copy rather than the already narrowed bookmarks list.
     */
    private List<BookMarkBean> filteredList;

    /**
     * Keeps the caller's list object itself. Loads the fallback favicon once, so every row that
     * needs it shares one bitmap.
     */
    public BookmarkAdapter(List<BookMarkBean> bookmarkList, Activity activity, BookmarkFragment listener) {
        bookmarks = bookmarkList;
        this.activity = activity;
        this.listener = listener;
        this.defaultIcon = BitmapUtils.getBitmap(activity, R.drawable.ic_webpage, false);
        checkedItems = new SparseBooleanArray();
    }

    /**
     * Built on first use and then reused, so every query shares the same snapshot.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new BookmarkFilter();
        }
        return filter;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Returns null when the list is null or the position is at or past its end.
     */
    public BookMarkBean getItem(int position) {
        if (bookmarks != null && bookmarks.size() > position) {
            return bookmarks.get(position);
        } else {
            return null;
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Flips one position between checked and unchecked. The select-all box is then ticked only
     * when every shown row is checked: 3 of 3 ticks it, 2 of 3 clears it. The count text is
     * refreshed as well, so initViews must have run first.
     */
    public void toggleSelection(int index) {

        // SparseBooleanArray.get returns false for a missing key, so a position never touched
        // before becomes checked.
        boolean isChecked = !checkedItems.get(index);
        if (isChecked) {
            // Unchecked positions are deleted rather than stored as false, which keeps size()
            // equal to the number of checked rows.
            checkedItems.put(index, isChecked);
        } else {
            checkedItems.delete(index);
        }

        notifyDataSetChanged();
        if (getSelectedCount() == bookmarks.size()) {
            selectAllCheckbox.setChecked(true);
        } else {
            selectAllCheckbox.setChecked(false);
        }

        selectCountText.setText(getSelectedCount() + " selected");

    }

    // Clears the row's long-click listener.
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        ((BookmarkViewHolder) viewHolder).itemView.setOnLongClickListener(null);
    }

    // Binds a bookmark to its row.
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BookmarkViewHolder holder = (BookmarkViewHolder) viewHolder;

        // Stored icon bytes are decoded again on each bind. Without bytes, a FaviconLoader task on
        // the shared pool fills the icon, with defaultIcon passed as its fallback.
        BookMarkBean bookmark = bookmarks.get(position);
        if (bookmark.getBitmap() != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bookmark.getBitmap(), 0, bookmark.getBitmap().length);
            holder.iconView.setImageBitmap(bitmap);
        } else {
            FaviconLoader faviconLoader = new FaviconLoader(holder.iconView, bookmark, defaultIcon, BrowserApplication.from(activity));
            faviconLoader.executeOnExecutor(PoolExecutor.getInstance());
        }
        holder.titleView.setText(bookmark.getTitle());
        holder.urlView.setText(bookmark.getUrl());

        // Checkboxes appear only after initViews has set selectAllBar. Their state is read from
        // checkedItems by position, so a recycled row shows the tick of its new position.
        if (selectAllBar != null) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(checkedItems.get(position));

        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        holder.itemView.setOnLongClickListener(new BookmarkLongClickListener(this, holder));
        holder.itemView.setOnClickListener(new BookmarkClickListener(this, holder));

    }

    /**
     * Removes the bookmark from the shown list and from the filter's snapshot, so it does not
     * reappear on the next query. A position at or past the end is ignored. No change notification
     * is sent here.
     */
    public void removeAt(int position) {

        if (bookmarks != null && bookmarks.size() > position) {
            BookMarkBean removed = bookmarks.remove(position);
            synchronized (lock) {
                if (filteredList != null) {
                    // Removed by object rather than by index, because positions in the snapshot
                    // differ from positions in a filtered list.
                    filteredList.remove(removed);
                }
            }
        }
    }

    /**
     * Confirming removes the checked bookmarks through BookmarkManager. It then leaves selection
     * mode by undoing what initViews showed and hid.
     */
    public void showDeleteDialog() {

        final Dialog dialog = new Dialog(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.popup_item, null);
        dialog.setContentView(alertLayout);


        // The medium face is applied to the title and both buttons, the regular face to the
        // message.
        Typeface myFont1 = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "roboto.medium.ttf");  //load font from assets folder
        TextView titleText = (TextView) alertLayout.findViewById(R.id.title);
        titleText.setTypeface(myFont1);

        Typeface myFont = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "roboto.regular.ttf");  //load font from assets folder
        TextView messageTxt = (TextView) alertLayout.findViewById(R.id.message);
        messageTxt.setTypeface(myFont);

        TextView confirmButton = (TextView) alertLayout.findViewById(R.id.confirm_button);
        confirmButton.setTypeface(myFont1);
        TextView cancelButton = (TextView) alertLayout.findViewById(R.id.cancel_popup);
        cancelButton.setTypeface(myFont1);

        messageTxt.setText("Do you want to delete bookmarks item?");
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each key of checkedItems is a position in the shown list, so keyAt(i) maps every
                // checked entry back to its bookmark. Unchecked rows are not visited at all.
                for (int i = 0; i < checkedItems.size(); i++) {
                    BookmarkManager.getInstance(activity).removeBookmark(bookmarks.get(checkedItems.keyAt(i)));
                }
                selectCountText.setText("Select all");
                selectAllBar.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);

                // Detach and re-attach the fragment to refresh its content
                if (listener.getFragmentManager() != null) {
                    androidx.fragment.app.FragmentTransaction ft = listener.getFragmentManager().beginTransaction();
                    ft.detach(listener);
                    // Since fragment 1.3 a detach and attach in one transaction keep the old view, so the
                    // attach goes in a transaction of its own.
                    ft.commit();
                    ft = listener.getFragmentManager().beginTransaction();
                    ft.attach(listener);
                    ft.commit();
                }
                dialog.dismiss();

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog is shown only when its window exists, after the background is made
        // transparent and the width fitted to the activity.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            DialogHelper.fitDialogWidth(activity, dialog);
            dialog.show();
        }
    }

    /**
     * Counts checked positions only, because toggleSelection deletes a position when it is
     * unchecked.
     */
    public int getSelectedCount() {
        return checkedItems.size();
    }

    // Creates a bookmark row.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_item, parent, false);

        return new BookmarkViewHolder(convertView);
    }

    // Number of bookmarks shown.
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (bookmarks != null) {
            return bookmarks.size();
        }else{
            return 0;
        }

    }

    /**
     * Finds the shown bookmark with the same id and copies the edited title and URL into it,
     * stopping at the first match. Nothing changes when no id matches.
     */
    public void updateBookmark(BookMarkBean bookmark) {

        if (bookmarks != null) {
            for (int i = 0; i < bookmarks.size(); i++) {

                if (bookmarks.get(i).getId() == bookmark.getId()) {
                    bookmarks.get(i).setTitle(bookmark.getTitle());
                    bookmarks.get(i).setUrl(bookmark.getUrl());
                    notifyItemChanged(position);
                    break;
                }
            }
        }
    }

    /**
     * Enters selection mode. It finds the select-all bar, toolbar and tab layout in the activity,
     * hides the toolbar and tabs and shows the bar. It then wires a tap on the bar to selectAll
     * and the delete button to showDeleteDialog. Every selection method reads these views, so this
     * runs first.
     */
    public void initViews() {
        selectAllBar = (Toolbar) activity.findViewById(R.id.select_all);
        selectCountText = (TextView) selectAllBar.findViewById(R.id.select_all_text);
        selectAllCheckbox = (CheckBox) selectAllBar.findViewById(R.id.select_all_checkbox);
        deleteButton = (TextView) selectAllBar.findViewById(R.id.delete_button);
        toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        tabLayout = (TabLayout) activity.findViewById(R.id.tab_layout);
        toolbar.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        selectAllBar.setVisibility(View.VISIBLE);

        selectAllBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox's current state is passed in, and selectAll treats true as
                // everything already selected, so each tap inverts the selection.
                selectAll(selectAllCheckbox.isChecked());
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
    }

    /**
     * Takes the current state, not the wanted one. True clears every check; false checks positions
     * 0 to size-1. For example, with 4 rows shown and false passed, keys 0 to 3 are stored and the
     * text reads "4 selected".
     */
    public void selectAll(boolean selected) {

        if (selected) {

            checkedItems.clear();

            selectAllCheckbox.setChecked(false);
        } else {

            // Cleared first so that no key left from a longer earlier list survives past the
            // current size.
            checkedItems.clear();

            for (int i=0;i<bookmarks.size();i++) {
                checkedItems.put(i, true);
            }

            selectAllCheckbox.setChecked(true);
        }

        selectCountText.setText(getSelectedCount() + " selected");
        selectAllBar.invalidate();
        notifyDataSetChanged();

    }

    /**
     * Narrows the shown list to bookmarks whose title or URL contains the query, ignoring case.
     * performFiltering runs off the UI thread on copies taken under lock, and publishResults swaps
     * the result in on the UI thread.
     */
    public class BookmarkFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            // The first run snapshots the full list. Later runs reuse that snapshot, so clearing
            // or widening a query can bring back rows that a narrower query removed.
            if (filteredList == null) {
                synchronized (lock) {
                    filteredList = new ArrayList<>(bookmarks);
                }
            }

            // An empty or null query returns a copy of the whole snapshot.
            if (constraint == null || constraint.length() == 0) {
                // No filter implemented we return all the list
                ArrayList<BookMarkBean> list;
                synchronized (lock) {
                    list = new ArrayList<>(filteredList);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Query and fields are both lowercased, so the query "news" matches a title "Daily
                // News" through "daily news".contains("news").
                final String prefixString = constraint.toString().toLowerCase();

                ArrayList<BookMarkBean> values;
                synchronized (lock) {
                    values = new ArrayList<>(filteredList);
                }

                final int count = values.size();
                final ArrayList<BookMarkBean> newValues = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    String title = values.get(i).getTitle();
                    String link = values.get(i).getUrl();

                    if (title != null) {
                        final String valueText = title.toLowerCase();

                        // First check: the whole value contains the query
                        if (valueText.contains(prefixString)) {
                            if (!newValues.contains(values.get(i)))
                                newValues.add(values.get(i));
                        }
                        // Second check: a single word contains the query
                        else {
                            final String[] words = valueText.split(" ");
                            final int wordCount = words.length;

                            // Start at index 0, in case valueText starts with
                            // space(s)
                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].contains(prefixString)) {
                                    if (!newValues.contains(values.get(k)))
                                        newValues.add(values.get(k));
                                    break;
                                }
                            }
                        }
                    }

                    // The URL is tested separately from the title, so a match in either field
                    // keeps the bookmark.
                    if (link != null) {
                        final String linkValue = link.toLowerCase();

                        // First check: the whole value contains the query
                        if (linkValue.contains(prefixString)) {
                            // A bookmark already added for its title is not added a second time
                            // for its URL.
                            if (!newValues.contains(values.get(i)))
                                newValues.add(values.get(i));
                        }
                        // Second check: a single word contains the query
                        else {
                            final String[] words = linkValue.split(" ");
                            final int wordCount = words.length;

                            // Start at index 0, in case valueText starts with
                            // space(s)
                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].contains(prefixString)) {
                                    if (!newValues.contains(values.get(k)))
                                        newValues.add(values.get(k));
                                    break;
                                }
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }
            return results;

        }

        /**
         * Replaces the shown list with the result and drops every check, because stored positions
         * would point at different bookmarks in the new list. The count text and select-all box
         * are reset only if selection mode has been entered.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // noinspection unchecked
            bookmarks = (List<BookMarkBean>) results.values;
            checkedItems.clear();
            if (selectCountText != null) {
                selectCountText.setText(getSelectedCount() + " selected");
                selectAllCheckbox.setChecked(false);
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Looks up the row's views once when the row is inflated, so later binds do not search the
     * view hierarchy again.
     */
    public class BookmarkViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        ImageView iconView;
        TextView urlView;
        CheckBox checkBox;

        public BookmarkViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.bookmark_title);
            iconView = (ImageView) view.findViewById(R.id.bookmark_icon);
            urlView = (TextView) view.findViewById(R.id.bookmark_url);
            checkBox = (CheckBox) view.findViewById(R.id.bookmark_checkbox);
        }
    }
}
