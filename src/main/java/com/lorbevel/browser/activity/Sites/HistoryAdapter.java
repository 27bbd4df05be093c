/*
 * Backs a RecyclerView of browsing-history rows grouped under header rows whose URL is "HEAD",
 * with collapsible sections, multi-selection, deletion and text filtering. items holds what is
 * shown, and sections maps each header title to the rows currently collapsed out of view, so a
 * section's rows sit either in items or in its stash. setupSelectionViews must run before any
 * selection: it sets selectAllBar, whose presence makes binding show checkboxes and turns taps
 * into toggles. It also wires the delete dialog to DeleteClickListener. Outside selection mode a
 * tapped row returns its URL to the calling activity, and HistoryFilter swaps items for a filtered
 * list without any stashed rows.
 */
package com.lorbevel.browser.activity.Sites;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.task2.FaviconLoader;
import app.task2.PoolExecutor;
import app.util2.BitmapUtils;
import com.lorbevel.browser.activity.dialog.DialogHelper;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.beans.HistoryBean;
import com.google.android.material.tabs.TabLayout;
import com.micromaxinfo.browser.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Guards copies to and from filteredList, which performFiltering reaches on the filter's
     * worker thread.
     */
    private final Object filterLock = new Object();
    List<HistoryBean> items;
    /**
     * Snapshot of items taken on the first filter run; every later filter, empty ones included,
     * starts from this copy rather than from items.
     */
    List<HistoryBean> filteredList;
    HistoryFragment fragment;
    /**
     * Header title to the rows collapsed out of items under that header; an empty stash means the
     * section is expanded.
     */
    HashMap<String, List<HistoryBean>> sections;
    TextView selectAllText;
    private TextView deleteButton;
    /**
     * Null until setupSelectionViews runs; once set, binding shows checkboxes and taps toggle
     * selection instead of opening a URL.
     */
    Toolbar selectAllBar;
    private CheckBox selectAllCheckBox;
    private HistoryFilter filter;
    private Activity activity;
    private Bitmap defaultIcon;
    /**
     * Adapter position of the last long-pressed row, read back through getLongPressPosition.
     */
    private int longPressPosition;

    Toolbar mainToolbar;
    TabLayout tabLayout;

    /**
     * The list is kept by reference, so collapsing a section edits the caller's list until a
     * filter result replaces it.
     */
    public HistoryAdapter(List<HistoryBean> items, Activity activity, HistoryFragment fragment) {
        this.items = items;
        this.activity = activity;
        this.fragment = fragment;
        // Fallback icon handed to FaviconLoader for rows that have no stored icon bytes.
        defaultIcon = BitmapUtils.fromDrawable(activity, R.drawable.ic_webpage, false);
        // Only these four titles have stashes; a header row with any other title makes
        // sections.get return null, and the collapse, select and count code then throws.
        sections = new HashMap<String, List<HistoryBean>>();
        sections.put("Today", new ArrayList<HistoryBean>());
        sections.put("Yesterday", new ArrayList<HistoryBean>());
        sections.put("Two Days Ago", new ArrayList<HistoryBean>());
        sections.put("Old History", new ArrayList<HistoryBean>());
    }

    public HistoryBean getItem(int position) {
        // Returns null when items is null or the position is at or past the end.
        if (items != null && items.size() > (position))
            return items.get(position);
        else
            return null;
    }

    /**
     * Counts selected history rows, not headers: visible rows by their own flag, plus the selected
     * rows in each header's stash. Example: a collapsed Today stash with 2 selected rows plus 1
     * selected visible row gives 3.
     */
    private int countSelected() {
        int counter = 0;
        for (HistoryBean historyBean : items) {
            if (historyBean.getUrl().equals("HEAD")) {
                for (HistoryBean child : sections.get(historyBean.getTitle())) {
                    if (child.isIsSelected())
                        counter++;
                }
            } else {
                if (historyBean.isIsSelected())
                    counter++;
            }
        }
        return counter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // Type 1 inflates a history row; any other type, which is 0 from getItemViewType, inflates
        // a section header.
        switch (viewType) {
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_header, viewGroup, false);
                viewHolder = new HistoryAdapter.HeaderViewHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bookmark_item, viewGroup, false);
                viewHolder = new HistoryAdapter.BookmarkViewHolder(view);
                break;
        }
        return viewHolder;
    }

    // Section header rows carry the URL "HEAD"
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getUrl().equals("HEAD") ? 0 : 1;
    }

    /**
     * Creates one filter on first use and returns the same one afterwards.
     */
    public Filter getFilter() {
        if (filter == null) {
            filter = new HistoryFilter();
        }
        return filter;
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        ImageView arrowIcon;
        LinearLayout daysLayout;
        CheckBox checkBox;
        /**
         * Holds the header bean bound last; the expand listener finds the header's current index
         * through it.
         */
        HistoryBean bean = new HistoryBean();

        public HeaderViewHolder(View v) {
            super(v);

            titleText = (TextView) v.findViewById(R.id.header_title);
            arrowIcon = (ImageView) v.findViewById(R.id.btn_expand_toggle);
            daysLayout = (LinearLayout) v.findViewById(R.id.daysLayout);

            checkBox = (CheckBox) v.findViewById(R.id.bookmark_checkbox);
        }
    }

    public void setLongPressPosition(int pos) {
        longPressPosition = pos;
    }

    public class HistoryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            // Only the first run copies items; later changes to items, such as collapses, do not
            // reach this snapshot.
            if (filteredList == null) {
                synchronized (filterLock) {
                    filteredList = new ArrayList<>(items);
                }
            }

            // A null or empty constraint returns a full copy of the snapshot, which undoes any
            // earlier filter.
            if (constraint == null || constraint.length() == 0) {

                ArrayList<HistoryBean> list;

                synchronized (filterLock) {
                    list = new ArrayList<>(filteredList);
                }

                filterResults.values = list;
                filterResults.count = list.size();

            } else {
                // Matching is a case-insensitive substring test on title and URL; for example
                // "news" keeps a row titled "Daily News".
                String prefixString = constraint.toString().toLowerCase();
                List<HistoryBean> values;
                synchronized (filterLock) {
                    values = new ArrayList<>(filteredList);
                }

                final int count = values.size();
                final List<HistoryBean> newValues = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    final String title = values.get(i).getTitle();
                    final String url = values.get(i).getUrl();

                    if (title != null) {
                        final String valueText = title.toLowerCase();

                        if (valueText.contains(prefixString)) {
                            // This check keeps a row from being added twice when both its title
                            // and its URL match.
                            if (!newValues.contains(values.get(i)))
                                newValues.add(values.get(i));
                        } else {
                            final String[] words = valueText.split(" ");
                            final int wordCount = words.length;

                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].contains(prefixString)) {
                                    if (!newValues.contains(values.get(k)))
                                        newValues.add(values.get(k));
                                    break;
                                }
                            }
                        }
                    }

                    // Header rows have the URL "HEAD", so a constraint such as "ea" keeps every
                    // header in the snapshot.
                    if (url != null) {
                        final String valueText = url.toLowerCase();

                        if (valueText.contains(prefixString)) {
                            if (!newValues.contains(values.get(i)))
                                newValues.add(values.get(i));
                        } else {
                            final String[] words = valueText.split(" ");
                            final int wordCount = words.length;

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

                filterResults.values = newValues;
                filterResults.count = newValues.size();
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering; rows held in a stash are dropped so
            // that a collapsed section does not also show them as visible rows.
            List<HistoryBean> list = (List<HistoryBean>) results.values;
            for (List<HistoryBean> stash : sections.values()) {
                list.removeAll(stash);
            }
            // items now points to the result list, so later collapse and selection changes act on
            // the filtered rows.
            items = list;
            notifyDataSetChanged();
        }
    }

    public class BookmarkViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        ImageView iconView;
        TextView urlText;
        CheckBox checkBox;

        public BookmarkViewHolder(View v) {
            super(v);

            titleText = (TextView) v.findViewById(R.id.bookmark_title);
            iconView = (ImageView) v.findViewById(R.id.bookmark_icon);
            urlText = (TextView) v.findViewById(R.id.bookmark_url);
            checkBox = (CheckBox) v.findViewById(R.id.bookmark_checkbox);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final HistoryBean bean = items.get(position);
        if (sections != null && bean != null) {
            if (bean.getUrl().equals("HEAD")) {
                final HeaderViewHolder header = (HeaderViewHolder) viewHolder;
                header.bean = bean;
                header.titleText.setText(bean.getTitle());

                // An empty stash means the section is expanded and shows the down arrow; a
                // non-empty stash shows the collapsed arrow.
                if (sections.get(bean.getTitle()).isEmpty())
                    header.arrowIcon.setImageResource(R.drawable.list_launch_arrow_mtrl_down);
                else
                    header.arrowIcon.setImageResource(R.drawable.list_launch_arrow_mtrl);

                // Checkboxes appear only in selection mode, that is, once setupSelectionViews has
                // set selectAllBar.
                if (selectAllBar != null) {
                    header.checkBox.setVisibility(View.VISIBLE);
                    header.checkBox.setChecked(bean.isIsSelected());
                } else {
                    header.checkBox.setVisibility(View.GONE);
                }

                header.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // The position is read from the holder when the event fires, not from the
                        // bound position, because collapsing and expanding shift rows; returning
                        // false leaves the long press unconsumed.
                        setLongPressPosition(header.getAdapterPosition());
                        return false;
                    }
                });

                header.daysLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Expanded section: every row after this header, up to the next header or
                        // the end, moves into its stash. Example: tapping H1 in [H1,a,b,H2]
                        // stashes a and b, leaves [H1,H2] and reports two rows removed at index 1.
                        if (sections.get(bean.getTitle()).isEmpty()) {
                            int next = items.indexOf(header.bean) + 1;
                            int indexPosition = next;
                            int removedItems = 0;

                            while (true) {
                                // indexPosition stays fixed because each remove shifts the
                                // following row into that index.
                                if (!(items.size() > indexPosition) || items.get(indexPosition).getUrl().equals("HEAD")) {
                                    break;
                                }

                                String key = bean.getTitle();
                                sections.get(key).add(items.remove(indexPosition));
                                removedItems++;
                            }
                            // One range notification covers every moved row; when nothing moved,
                            // the range is empty.
                            notifyItemRangeRemoved(next, removedItems);
                            header.arrowIcon.setImageResource(R.drawable.list_launch_arrow_mtrl);
                        } else {
                            // Collapsed section: the stashed rows go back right after the header
                            // in stash order and are reported as one inserted range.
                            int next = items.indexOf(header.bean) + 1;
                            int indexPosition = next;

                            for (HistoryBean item : sections.get(bean.getTitle())) {
                                items.add(indexPosition, item);
                                indexPosition++;
                            }

                            int addedItems = indexPosition - next;
                            // addedItems equals the stash size; for example, three stashed rows
                            // give an insert of three starting just after the header.
                            notifyItemRangeInserted(next, addedItems);
                            header.arrowIcon.setImageResource(R.drawable.list_launch_arrow_mtrl_down);

                            // Clearing the stash after reinsertion keeps each row either in items
                            // or in the stash, never in both.
                            sections.get(bean.getTitle()).clear();
                        }
                    }
                });

                header.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // In selection mode a header tap selects or clears its whole section and
                        // rewrites the bar title with the new count.
                        if (selectAllBar != null) {
                            toggleSelection(header.getAdapterPosition());
                            String noItemsSelected = String.valueOf(countSelected()) + " Selected";
                            selectAllBar.setTitle(noItemsSelected);
                            selectAllBar.invalidate();
                            notifyDataSetChanged();
                        } else {
                            // Outside selection mode a URL is returned only when the row now at
                            // this position is not a header.
                            int pos = header.getAdapterPosition();

                            if (!items.get(pos).getUrl().equals("HEAD")) {
                                Intent result = new Intent();
                                result.putExtra("URL", items.get(pos).getUrl());
                                activity.setResult(Activity.RESULT_OK, result);
                                activity.finish();
                            }
                        }
                    }
                });


            } else {
                final BookmarkViewHolder bookmarkHolder = (BookmarkViewHolder) viewHolder;
                // Stored icon bytes are decoded directly; otherwise FaviconLoader fills the icon
                // on the shared pool, with the default icon as fallback.
                if (bean.getBitmap() != null) {
                    Bitmap bmp = BitmapFactory.decodeByteArray(bean.getBitmap(), 0, bean.getBitmap().length);
                    bookmarkHolder.iconView.setImageBitmap(bmp);
                } else {
                    if (!bookmarkHolder.urlText.equals("HEAD")) {
                        FaviconLoader task = new FaviconLoader(bookmarkHolder.iconView, bean, defaultIcon, BrowserApplication.from(activity));

                        task.executeOnExecutor(PoolExecutor.getInstance());
                    }
                }
                bookmarkHolder.titleText.setText(bean.getTitle());
                bookmarkHolder.urlText.setText(bean.getUrl());

                if (selectAllBar != null) {
                    bookmarkHolder.checkBox.setVisibility(View.VISIBLE);
                    bookmarkHolder.checkBox.setChecked(bean.isIsSelected());
                } else {
                    bookmarkHolder.checkBox.setVisibility(View.GONE);
                }

                bookmarkHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        setLongPressPosition(bookmarkHolder.getAdapterPosition());
                        return false;
                    }
                });

                bookmarkHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // In selection mode a row tap flips its flag and rewrites the bar title
                        // with the new count.
                        if (selectAllBar != null) {
                            toggleSelection(bookmarkHolder.getAdapterPosition());
                            String noItemsSelected = String.valueOf(countSelected()) + " Selected";
                            selectAllBar.setTitle(noItemsSelected);
                            selectAllBar.invalidate();
                            notifyDataSetChanged();
                        } else {
                            int pos = bookmarkHolder.getAdapterPosition();

                            // Returns the row's URL to the starting activity under the extra "URL"
                            // with RESULT_OK, then closes that activity.
                            Intent result = new Intent();
                            result.putExtra("URL", items.get(pos).getUrl());
                            activity.setResult(Activity.RESULT_OK, result);
                            activity.finish();
                        }
                    }

                });
            }
        }
    }


    public int getLongPressPosition() {
        return longPressPosition;
    }

    /**
     * Enters selection mode: finds the selection bar and its views and shows the bar in place of
     * the main toolbar and tabs. toggleSelection and selectAll dereference these views, so this
     * must run before either of them.
     */
    public void setupSelectionViews() {
        selectAllBar = (Toolbar) activity.findViewById(R.id.select_all);
        selectAllText = (TextView) selectAllBar.findViewById(R.id.select_all_text);
        selectAllCheckBox = (CheckBox) selectAllBar.findViewById(R.id.select_all_checkbox);
        deleteButton = (TextView) selectAllBar.findViewById(R.id.delete_button);

        mainToolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        tabLayout = (TabLayout) activity.findViewById(R.id.tab_layout);

        mainToolbar.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        selectAllBar.setVisibility(View.VISIBLE);

        selectAllBar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the checkbox's current state, so a checked box clears every selection and
                // an unchecked one selects everything.
                selectAll(selectAllCheckBox.isChecked());
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new confirmation dialog is built on each tap; its yes button runs
                // DeleteClickListener and its no button only dismisses it.
                final Dialog dialog = new Dialog(activity);
                LayoutInflater inflater = activity.getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.popup_item, null);
                dialog.setContentView(dialogView);

                TextView title = (TextView) dialogView.findViewById(R.id.title);
                TextView body = (TextView) dialogView.findViewById(R.id.message);
                TextView yesBtn = (TextView) dialogView.findViewById(R.id.confirm_button);
                TextView noBtn = (TextView) dialogView.findViewById(R.id.cancel_popup);

                Typeface roboto = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "roboto.medium.ttf");
                title.setTypeface(roboto);
                body.setTypeface(Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "roboto.regular.ttf"));
                yesBtn.setTypeface(roboto);
                noBtn.setTypeface(roboto);

                // Both listeners get this adapter; the delete listener reads its items, its
                // stashes and its toolbar fields.
                yesBtn.setOnClickListener(new DeleteClickListener(HistoryAdapter.this, dialog));
                noBtn.setOnClickListener(new CancelClickListener(HistoryAdapter.this, dialog));

                Window window = dialog.getWindow();
                // The dialog is shown only when it has a window to restyle.
                if (window != null) {
                    window.setBackgroundDrawableResource(android.R.color.transparent);
                    DialogHelper.fitDialogWidth(activity, dialog);
                    dialog.show();
                }
            }

        });
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Drops the long-press listener so a recycled holder reports no stale row before it is
        // bound again.
        holder.itemView.setOnLongClickListener(null);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Flips the flag of the row at position. For a header the new value goes to its section,
     * either to the visible rows below it when expanded or to its stash when collapsed; the
     * header's own flag is then set by the pass below. The select-all box and the count text are
     * refreshed at the end.
     */
    public void toggleSelection(int position) {
        boolean isSelected = !items.get(position).isIsSelected();

        // Both branches take the same steps and differ only in the flag value they write.
        if (isSelected) {
            if (items.get(position).getUrl().equals("HEAD")) {
                if (sections.get(items.get(position).getTitle()).isEmpty()) {
                    int next = position + 1;
                    int indexPosition = next;
                    while (true) {
                        // Walks the visible rows until the next header or the end of items.
                        if (!(items.size() > indexPosition) || items.get(indexPosition).getUrl().equals("HEAD")) {
                            break;
                        }

                        items.get(indexPosition).setIsSelected(isSelected);
                        indexPosition++;
                    }
                } else {
                    for (HistoryBean child : sections.get(items.get(position).getTitle())) {
                        child.setIsSelected(isSelected);
                    }
                }
            } else {
                items.get(position).setIsSelected(isSelected);
            }
        } else {
            if (items.get(position).getUrl().equals("HEAD")) {
                if (sections.get(items.get(position).getTitle()).isEmpty()) {
                    int next = position + 1;
                    int indexPosition = next;
                    while (true) {
                        if (!(items.size() > indexPosition) || items.get(indexPosition).getUrl().equals("HEAD")) {
                            break;
                        }

                        items.get(indexPosition).setIsSelected(isSelected);
                        indexPosition++;
                    }
                } else {
                    for (HistoryBean child : sections.get(items.get(position).getTitle())) {
                        child.setIsSelected(isSelected);
                    }
                }
            } else {
                items.get(position).setIsSelected(isSelected);
            }
        }

        // A header counts as selected only when every entry under it, visible or stashed, is selected
        int firstHeaderPosition = -1;
        // Rows before the first header are left as they are. Example: [H1,a✓,b✗,H2,c✓] leaves H1
        // unselected and H2 selected.
        boolean isParentSelected = true;
        // isParentSelected starts from the header's stash and is combined with each visible row up
        // to the next header; a header gets its value when the next header or the end is reached.
        // Example: [H1 with empty stash, a✓, H2 with b✗ stashed] marks H1 selected and H2
        // unselected.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUrl().equals("HEAD")) {
                if (firstHeaderPosition >= 0)
                    items.get(firstHeaderPosition).setIsSelected(isParentSelected);
                firstHeaderPosition = i;
                isParentSelected = true;
                for (HistoryBean child : sections.get(items.get(i).getTitle())) {
                    if (!child.isIsSelected())
                        isParentSelected = false;
                }
            } else {
                if (!isParentSelected || !items.get(i).isIsSelected())
                    isParentSelected = false;
                else
                    isParentSelected = true;
            }
        }
        if (firstHeaderPosition >= 0)
            items.get(firstHeaderPosition).setIsSelected(isParentSelected);

        notifyDataSetChanged();

        // This count includes headers, so the select-all box is ticked only when every visible row
        // and header is selected.
        int counter = 0;
        for (HistoryBean historyBean : items) {
            if (historyBean.isIsSelected())
                counter++;
        }

        if (counter == items.size())
            selectAllCheckBox.setChecked(true);
        else
            selectAllCheckBox.setChecked(false);

        // Unlike the count above, countSelected skips headers and also counts selected rows in
        // stashes.
        selectAllText.setText(countSelected() + " Selected");
    }

    /**
     * isAllSelected is the select-all box's state before the tap: true clears every visible row,
     * header and stashed row, and false selects them all; the box is then set to match.
     */
    public void selectAll(boolean isAllSelected) {
        if (isAllSelected) {
            for (HistoryBean historyBean : items) {
                historyBean.setIsSelected(false);
                if (historyBean.getUrl().equals("HEAD")) {
                    for (HistoryBean bean : sections.get(historyBean.getTitle())) {
                        bean.setIsSelected(false);
                    }
                }
            }
            selectAllCheckBox.setChecked(false);
        } else {
            for (HistoryBean historyBean : items) {
                historyBean.setIsSelected(true);
                if (historyBean.getUrl().equals("HEAD")) {
                    for (HistoryBean bean : sections.get(historyBean.getTitle())) {
                        bean.setIsSelected(true);
                    }
                }
            }
            selectAllCheckBox.setChecked(true);
        }

        // With nothing selected the bar text goes back to "Select all".
        if (countSelected() == 0)
            selectAllText.setText("Select all");
        else
            selectAllText.setText(countSelected() + " Selected");

        selectAllBar.invalidate();
        notifyDataSetChanged();
    }
}
