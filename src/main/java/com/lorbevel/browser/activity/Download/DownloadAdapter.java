/*
 * List adapter for completed downloads that also runs a multi-select delete mode and a text
 * search. Rows are built from items, and checkedItems maps row positions to their selection.
 * Checkboxes appear only after showSelectAllBar has looked up the activity's toolbars, and that
 * call must come before toggleItem, selectAll or the delete dialog touch those views. The delete
 * dialog resolves checked positions to items, hands them to the fragment, restores the normal
 * toolbars and rebuilds the fragment. DownloadFilter searches a copy of the full list on its
 * worker thread and publishes the matches into items, clearing the selection.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.micromaxinfo.browser.R;
import com.lorbevel.browser.activity.dialog.DialogHelper;

import app.download.item.DownloadItem;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadAdapter extends BaseAdapter {


    private String tag = DownloadAdapter.class.getSimpleName();
    private CompletedDownloadFragment fragment;
    private Activity activity;
    /**
     * Main toolbar and tabs, found in showSelectAllBar, hidden while select mode is on and shown
     * again after a confirmed delete.
     */
    Toolbar mainToolbar;
    TabLayout tabLayout;
    /**
     * Null until showSelectAllBar runs; getView and publishResults use that null to tell whether
     * select mode has started.
     */
    private Toolbar selectAllBar;
    private TextView selectAllText;
    private CheckBox selectAllCheckBox;
    /**
     * Rows currently shown. It stays null until setItems or a published filter assigns it, so
     * getCount and getView need setItems to have run first.
     */
    private List<DownloadItem> items = null;
    /**
     * Only true entries are stored, because toggleItem deletes the key on uncheck, so size()
     * equals the number of selected rows.
     */
    private SparseBooleanArray checkedItems;
    /**
     * Full list copied on the first filter run. Later queries search this copy, and setItems
     * replaces it.
     */
    List<DownloadItem> unfilteredItems;
    private DownloadFilter searchFilter;

    /**
     * Lock held by the filter while it copies the item lists.
     */
    private final Object lock = new Object();


    public DownloadAdapter(Activity activity, CompletedDownloadFragment fragment) {
        this.activity = activity;
      this.fragment = fragment;
        checkedItems = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id changes when a filter shrinks or reorders
        // the list.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public DownloadItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A fresh row is inflated on every call and the passed-in view is not reused, so each call
        // builds a new holder.
        View resultView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_downloaded, parent, false);
        DownloadViewHolder holder = new DownloadViewHolder(resultView);
        DownloadItem downloadItem = items.get(position);
        holder.fileNameView.setText(downloadItem.fileName);
        holder.fileSizeView.setText(AppUtils.formatFileSize(downloadItem.fileSize));
        // The extension picks the icon: "3gp" gives the video icon, "x-wav" the audio icon, and
        // any unlisted extension falls to the documents icon. A null extension makes the string
        // switch throw.
        switch (downloadItem.extension) {
            case "mp4":
            case "3gp":
                holder.mediaTypeView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_videos));
                break;
            case "mp3":
            case "mpeg":
            case "x-wav":
                holder.mediaTypeView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_audio));
                break;
            case "zip":
                holder.mediaTypeView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_images));
                break;
            case "apk":
                holder.mediaTypeView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_apk));
                break;
            default:
                holder.mediaTypeView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_documents));
        }
        // get(position) returns false for absent keys, so unselected rows show unchecked once
        // select mode is on.
        if (selectAllBar != null) {
            holder.selectCheckBox.setVisibility(View.VISIBLE);
            holder.selectCheckBox.setChecked(checkedItems.get(position));
        } else {
            holder.selectCheckBox.setVisibility(View.GONE);
        }
        // position is captured as final, so the click toggles the row this view was built for.
        holder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleItem(position);
            }
        });

        return resultView;
    }

    public SparseBooleanArray getCheckedItems() {
        return checkedItems;
    }

    /**
     * Builds a confirm dialog from popup_item. It assumes showSelectAllBar already ran, because
     * the confirm handler writes to the select-all bar and the toolbars that method found.
     */
    public void showDeleteDialog() {
        final Dialog dialog = new Dialog(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.popup_item, null);
        dialog.setContentView(view);
        // Both fonts are loaded from app assets by file name each time the dialog opens.
        Typeface faceBold = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "roboto.medium.ttf");
        TextView titleText = (TextView) view.findViewById(R.id.title);
        titleText.setTypeface(faceBold);
        Typeface faceRegular = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "roboto.regular.ttf");
        TextView messageText = (TextView) view.findViewById(R.id.message);
        messageText.setTypeface(faceRegular);
        TextView confirmButton = (TextView) view.findViewById(R.id.confirm_button);
        confirmButton.setTypeface(faceBold);
        TextView cancelPopup = (TextView) view.findViewById(R.id.cancel_popup);
        cancelPopup.setTypeface(faceBold);
        messageText.setText("Do you want to delete downloads?");
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<DownloadItem> targets = new ArrayList<>();
                SparseBooleanArray checked = getCheckedItems();
                // Every stored key is a selected position, and getItemAt resolves it against the
                // current items. A published filter clears the selection, so the keys always
                // refer to the current rows.
                for (int i = 0; i < checked.size(); i++) {
                    targets.add(getItemAt(checked.keyAt(i)));
                }
                // The fragment deletes first. The bar is then reset to its closed state, with its
                // text back to "Select all", and the normal toolbar and tabs are shown again.
                fragment.deleteDownloads(targets);
                selectAllText.setText("Select all");
                selectAllText.setVisibility(View.GONE);
                selectAllCheckBox.setChecked(false);
                selectAllBar.setVisibility(View.GONE);
                mainToolbar.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
                // Detach plus attach in one transaction rebuilds the fragment's view, so the list
                // no longer shows the deleted rows.
                FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
                ft.detach(fragment);
                ft.attach(fragment);
                ft.commit();
                dialog.dismiss();
            }
        });
        cancelPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        DialogHelper.fitDialogWidth(activity, dialog);
        dialog.show();
    }

    /**
     * Enters select mode. It swaps the toolbar and tabs for the select-all bar and caches the
     * bar's views in fields that toggleItem, selectAll and the delete dialog use. Calling it again
     * looks the views up afresh and sets the listeners again.
     */
    public void showSelectAllBar() {
        mainToolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        tabLayout = (TabLayout) activity.findViewById(R.id.tab_layout);
        mainToolbar.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        selectAllBar = (Toolbar) activity.findViewById(R.id.select_all);
        selectAllText = selectAllBar.findViewById(R.id.select_all_text);
        selectAllCheckBox = (CheckBox) selectAllBar.findViewById(R.id.select_all_checkbox);
        TextView deleteButton = (TextView) selectAllBar.findViewById(R.id.delete_button);
        selectAllBar.setVisibility(View.VISIBLE);
        selectAllText.setVisibility(View.VISIBLE);
        selectAllCheckBox.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        // The handler sits on the whole bar and passes the checkbox's current state. selectAll
        // reads that state as the one to leave: false selects all rows, true clears the selection.
        selectAllBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAll(selectAllCheckBox.isChecked());
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showDeleteDialog();
            }
        });
    }

    /**
     * Both fields get their own copies of the input, so later changes to the caller's list don't
     * show here. Replacing unfilteredItems makes the next search run over the new data, and the
     * lock keeps a running filter from copying while the pair is being replaced.
     */
    public void setItems(List<DownloadItem> downloadItems) {
        synchronized (lock) {
            if (items != null) {
                items.clear();
            }
            items = new ArrayList<>(downloadItems);
            unfilteredItems = new ArrayList<>(downloadItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Flips one position: checking stores true and unchecking removes the key. Example: with 3
     * rows and positions 0 and 2 checked, toggling 1 gives size 3, equal to items.size(), so the
     * header box is checked and the text reads "3 selected". It writes to the bar's views, so
     * select mode must be on.
     */
    public void toggleItem(int position) {
        boolean newChecked = !checkedItems.get(position);
        if (newChecked) {
            checkedItems.put(position, newChecked);
        } else {
            checkedItems.delete(position);
        }
        notifyDataSetChanged();
        if (checkedItems.size() == items.size()) {
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setChecked(false);
        }
        selectAllText.setText(checkedItems.size() + " selected");
    }

    /**
     * Example: with 4 rows and a false argument, positions 0 to 3 are stored as true and the text
     * reads "4 selected"; a true argument clears the map and shows "0 selected".
     */
    public void selectAll(boolean allChecked) {
        if (allChecked == false) {
            checkedItems.clear();
            for (int i = 0; i < items.size(); i++) {
                checkedItems.put(i, true);
            }
            selectAllCheckBox.setChecked(true);
            selectAllText.setText(items.size() + " selected");
        } else {
            checkedItems.clear();
            selectAllCheckBox.setChecked(false);
            selectAllText.setText("0 selected");
        }
        selectAllBar.invalidate();
        notifyDataSetChanged();
    }

    public Filter getSearchFilter() {
        // Created on the first request and reused afterwards, so every query goes through one
        // Filter instance.
        if (searchFilter == null) {
            searchFilter = new DownloadFilter();
        }
        return searchFilter;
    }


    /**
     * Looks up the four row views once from the inflated row; getView builds one holder per call.
     */
    public class DownloadViewHolder extends RecyclerView.ViewHolder {

        public TextView fileNameView;
        public TextView fileSizeView;
        public ImageView mediaTypeView;
        public CheckBox selectCheckBox;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            fileNameView = (TextView) itemView.findViewById(R.id.file_name);
            fileSizeView = (TextView) itemView.findViewById(R.id.file_size);
            mediaTypeView = (ImageView) itemView.findViewById(R.id.media_type);
            selectCheckBox = (CheckBox) itemView.findViewById(R.id.downloaded_checkbox);
        }
    }

    /**
     * Case-insensitive search over file name and url: an item matches when either lowercased
     * string contains the lowercased query.
     */
    public class DownloadFilter extends Filter {


        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            if (unfilteredItems == null) {
                synchronized (lock) {
                    unfilteredItems = new ArrayList<>(items);
                }
            }
            // A null or empty query yields a copy of the full list, which brings back every row.
            if (prefix == null || prefix.length() == 0) {
                List<DownloadItem> list;
                synchronized (lock) {
                    list = new ArrayList<>(unfilteredItems);
                }
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString().toLowerCase();
                List<DownloadItem> unfilteredValues;
                synchronized (lock) {
                    unfilteredValues = new ArrayList<>(unfilteredItems);
                }
                int count = unfilteredValues.size();
                List<DownloadItem> newValues = new ArrayList<>();
                // Example: the query "PDF" becomes "pdf", so a file named "Report.pdf" matches on
                // its name even if its url does not. The contains() checks before each add keep an
                // item that matches on both name and url from being listed twice.
                for (int i = 0; i < count; i++) {
                    String historyTitle = unfilteredValues.get(i).fileName;
                    String historyUrl = unfilteredValues.get(i).url;
                    // A null name or url is skipped, so an item with both null never matches a
                    // non-empty query.
                    if (historyTitle != null) {
                        String lowerCaseString = historyTitle.toLowerCase();
                        if (lowerCaseString.contains(prefixString)) {
                            if (!newValues.contains(unfilteredValues.get(i))) {
                                newValues.add(unfilteredValues.get(i));
                            }
                        } else {
                            final String[] words = lowerCaseString.split(" ");
                            final int wordCount = words.length;
                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].contains(prefixString)) {
                                    if (!newValues.contains(unfilteredValues.get(i))) {
                                        newValues.add(unfilteredValues.get(i));
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    if (historyUrl != null) {
                        String lowerCaseString = historyUrl.toLowerCase();
                        if (lowerCaseString.contains(prefixString)) {
                            if (!newValues.contains(unfilteredValues.get(i))) {
                                newValues.add(unfilteredValues.get(i));
                            }
                        } else {
                            final String[] words = lowerCaseString.split(" ");
                            final int wordCount = words.length;
                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].contains(prefixString)) {
                                    if (!newValues.contains(unfilteredValues.get(i))) {
                                        newValues.add(unfilteredValues.get(i));
                                    }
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

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread and swaps in the result list. The selection is cleared, since
            // its positions referred to the previous list.
            items = (List<DownloadItem>) results.values;
            checkedItems.clear();
            // The bar's views exist only after showSelectAllBar, so they are reset only once
            // select mode has been entered.
            if (selectAllBar != null) {
                selectAllCheckBox.setChecked(false);
                selectAllText.setText("0 selected");
            }
            notifyDataSetChanged();
        }

    }
}
