/*
 * Binds DownloadItem rows for DownloadingFragment and sends row clicks back to it through
 * PauseResumeClickListener and DeleteClickListener. The fragment pushes lists in with setItems,
 * and each bind re-reads the network type to choose how time left is estimated and which
 * pause/resume label shows. Selection mode depends on call order: showSelectionBarWithVisible
 * looks up the toolbar views and wires select-all and delete, and showSelectionBar nulls toolbar
 * again. Search copies lists under lock on the filter's worker thread, and its result replaces
 * items on the UI thread.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.activity.dialog.DialogHelper;
import com.micromaxinfo.browser.R;
import app.util.AppUtils;
import app.download.item.DownloadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists unfinished downloads. Each row shows progress, a time-left estimate and a pause/resume
 * control. The adapter also supports select-all deletion and search over file name and URL.
 * `items` is what is shown; `allItems` is a snapshot of `items` taken on the first filter run and
 * refreshed by setItems.
 */
public class DownloadingAdapter extends RecyclerView.Adapter {

    /**
     * Must be an Activity, because the selection-bar and dialog methods cast it to one.
     */
    Context context;
    /**
     * Guards the swaps and copies of items and allItems between setItems and the filter's worker
     * thread; publishResults assigns items without it.
     */
    private final Object lock = new Object();
    /**
     * Last estimated rate, shared by all rows. On Wi-Fi it holds the reported link speed;
     * otherwise it holds the change in downloaded size per millisecond between two binds of the
     * same item.
     */
    double speed = 0;
    DownloadingFragment listener;
    /**
     * Baseline for the rate estimate off Wi-Fi: the time, id and downloaded size seen at the last
     * bind. Only one item is tracked at a time, so binding another row resets the baseline.
     */
    private long lastTick;
    private long lastTickPrev;
    private long lastId = 0;
    private double lastDownloaded;
    /**
     * Row positions in items marked for deletion; deleteSelectedItems reads only the keys, not the
     * values.
     */
    private SparseBooleanArray selectedItems;
    private List<DownloadItem> items = null;
    /**
     * These three stay null until showSelectionBarWithVisible runs, and selectAll and the confirm
     * dialog use them without checks, so that method must run first.
     */
    private Toolbar toolbar;
    private TextView selectAllText;
    private CheckBox selectAllCheckbox;
    List<DownloadItem> allItems;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private SearchFilter filter;


    /**
     * items stays null until setItems runs, and both getItemCount and binding dereference it, so
     * setItems must come before the adapter is attached.
     */
    public DownloadingAdapter(Context c, DownloadingFragment listener) {
        this.context = c;
        this.listener = listener;
        selectedItems = new SparseBooleanArray();
    }



    /**
     * Looks up the selection toolbar and its three controls afresh and hides them all. It then
     * drops the toolbar reference but keeps selectAllText and selectAllCheckbox.
     */
    public void showSelectionBar() {
        toolbar = (Toolbar) ((Activity) context).findViewById(R.id.select_all);
        selectAllText = (TextView) toolbar.findViewById(R.id.select_all_text);
        selectAllCheckbox = (CheckBox) toolbar.findViewById(R.id.select_all_checkbox);
        TextView delete = (TextView) toolbar.findViewById(R.id.delete_button);
        toolbar.setVisibility(View.GONE);
        selectAllText.setVisibility(View.GONE);
        selectAllCheckbox.setVisibility(View.GONE);
        delete.setVisibility(View.GONE);
        toolbar = null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final DownloadingViewHolder item = (DownloadingViewHolder) holder;
        final DownloadItem downloadItem = items.get(position);

        item.fileNameText.setText(downloadItem.fileName);
        // Progress uses a 0–100 scale and is truncated to int, so 99.9 shows as 99.
        item.progressBar.setMax(100);
        item.progressBar.setProgress((int) downloadItem.progress);
        item.downloadedSizeText.setText(AppUtils.formatSize(downloadItem.downloadedSize));
        item.fullSizeText.setText(AppUtils.formatSize(downloadItem.totalSize));

        String txtTimeLeft;
        // Wi-Fi uses the reported link speed. Any other network, or no active network at all,
        // falls to the rate observed between binds.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        if (mWifi != null && mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            Integer speed1;
            // A link speed that is zero or negative leaves the time-left text empty.
            speed1 = (wifiInfo != null ? wifiInfo.getLinkSpeed() : null);
            speed = speed1;
            // connection speed is in MBits/sec
            if (speed > 0) {
                double recv = (downloadItem.totalSize / 1024.0) - (downloadItem.downloadedSize / 1024.0);
                // Example: totalSize 10485760 and downloadedSize 2097152 give recv 10240 − 2048 =
                // 8192. With link speed 64, 8192 / (64 × 16) = 8, which goes to formatDuration.
                // Results under 1 are raised to 1, so a nearly finished file never shows zero.
                double mult = recv / (speed * 16.0);
                int imult = (int) (mult < 1 ? 1 : mult);
                String timeLeft = AppUtils.formatDuration(imult);
                String space = " left";
                String ss = timeLeft + space;
                txtTimeLeft = ss;
            } else {
                txtTimeLeft = "";
            }
        } else {

            lastTick = System.currentTimeMillis();
            // The rate is measured only when this bind is for the same id as the previous bind.
            // Binding a different row just records a new baseline and leaves speed at its earlier
            // value, which the estimate below still uses.
            if (lastId == downloadItem.id) {
                // Example: downloadedSize went from 1000000 to 1051200 over 500 ms, so speed is
                // 51200 / 500 = 102.4 per millisecond.
                speed = ((double) (downloadItem.downloadedSize - lastDownloaded)) / ((double) (lastTick - lastTickPrev));
                lastId = downloadItem.id;
                lastDownloaded = downloadItem.downloadedSize;
                lastTickPrev = System.currentTimeMillis();
            } else {
                // reset
                lastId = downloadItem.id;
                lastDownloaded = downloadItem.downloadedSize;
                lastTickPrev = System.currentTimeMillis();
            }
            if (speed > 0) {
                double recv = (downloadItem.totalSize / 1024.0) - (downloadItem.downloadedSize / 1024.0);
                // The remaining size is divided by 1024 before dividing by speed. With 1048576
                // left and speed 102.4, recv is 1024 and mult is 10, which goes to formatDuration.
                double mult = recv / (speed);
                int imult = (int) (mult < 1 ? 1 : mult);

                String duration = AppUtils.formatDuration(imult);
                String txtLeft= " left";
                String concat = duration + txtLeft;
                txtTimeLeft = concat;
            } else {
                txtTimeLeft = "";
            }
        }


        // With no network, every row shows Resume and the wait message whatever its state, so the
        // state branches apply only while connected.
        if (AppUtils.isNetworkConnected(context)) {
            // Only the final fallback branch disables the control; each listed state keeps it
            // clickable.
            if(downloadItem.state==2){
                item.pauseResumeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pause));
                item.pauseResumeText.setText(" Pause ");
                item.pauseResumeImage.setEnabled(true);
                item.pauseResumeText.setEnabled(true);
                item.timeLeftText.setText(txtTimeLeft);
            }else if(downloadItem.state==3){
                item.pauseResumeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_resume));
                item.pauseResumeText.setText("Resume");
                item.pauseResumeText.setEnabled(true);
                item.pauseResumeImage.setEnabled(true);
                item.timeLeftText.setText("");
            }else if(downloadItem.state==0){
                item.pauseResumeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pause));
                item.pauseResumeText.setText("Resume");
                item.pauseResumeText.setEnabled(true);
                item.pauseResumeImage.setEnabled(true);
                item.timeLeftText.setText("Connecting..");
            }else {
                item.pauseResumeText.setText("Downloading..");
                item.pauseResumeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_pause));
                item.pauseResumeImage.setEnabled(false);
                item.pauseResumeText.setEnabled(false);
                item.timeLeftText.setText(txtTimeLeft);
            }
        } else {
            item.pauseResumeImage.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_resume));
            item.pauseResumeText.setText("Resume");
            item.pauseResumeImage.setEnabled(true);
            item.pauseResumeText.setEnabled(true);
            item.timeLeftText.setText("Wait for Net Connection!");
        }

        // A switch on a null String throws NullPointerException, so every item needs an extension.
        // Matching is exact and case-sensitive, so "MP4" falls to the default icon.
        switch (downloadItem.extension) {
            case "mp4":
            case "3gp":

                item.mediaTypeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_videos));

                break;

            case "x-wav":
            case "mpeg":
            case "mp3":

                item.mediaTypeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_audio));

                break;

            case "zip":
                item.mediaTypeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_images));
                break;

            case "apk":
                item.mediaTypeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_apk));
                break;

            default:
                item.mediaTypeImage.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_documents));

                break;

        }


        // New listeners are made on every bind so that each one captures the item now in this row,
        // which replaces the listeners a recycled holder carried.
        item.resumePauseLayout.setOnClickListener(new PauseResumeClickListener(this,item,downloadItem));
        item.deleteLayout.setOnClickListener(new DeleteClickListener(this,downloadItem));
    }


    public Filter getFilter() {
        if (filter == null)
            filter = new SearchFilter();
        return filter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_downloading_items, parent, false);

        DownloadingViewHolder vh = new DownloadingViewHolder(view);
        return vh;
    }

    @Override
    public int getItemCount() {

        // Throws NullPointerException if setItems has not run yet, since items starts as null.
        return items.size();
    }


    /**
     * Looks up the row's views once per inflated layout, so rebinding a recycled row needs no
     * findViewById calls.
     */
    public class DownloadingViewHolder extends RecyclerView.ViewHolder {

        public ImageView pauseResumeImage;
        public TextView fileNameText;
        public TextView timeLeftText;
        public TextView fullSizeText;
        public TextView pauseResumeText;
        public TextView downloadedSizeText;
        public ProgressBar progressBar;
        public LinearLayout resumePauseLayout;
        public LinearLayout deleteLayout;
        public ImageView mediaTypeImage;

        public DownloadingViewHolder(View itemView) {
            super(itemView);

            fileNameText = (TextView) itemView.findViewById(R.id.downloading_file_name);
            fullSizeText = (TextView) itemView.findViewById(R.id.downloading_file_fullsize);
            pauseResumeText = (TextView) itemView.findViewById(R.id.pause_resume_text);
            downloadedSizeText = (TextView) itemView.findViewById(R.id.downloading_file_downloaded_size);
            pauseResumeImage = (ImageView) itemView.findViewById(R.id.pause_resume_image);
            mediaTypeImage = (ImageView) itemView.findViewById(R.id.downloadingmedia_type);
            progressBar = (ProgressBar) itemView.findViewById(R.id.downloading_progress_bar);
            resumePauseLayout = (LinearLayout) itemView.findViewById(R.id.resume_pause_layout);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.delete_layout);
            timeLeftText = (TextView) itemView.findViewById(R.id.time_left_text);
        }
    }

    /**
     * Returns the live array rather than a copy, so changes made by callers alter the selection.
     */
    public SparseBooleanArray getSelectedItems() {
        return selectedItems;
    }

    // Hands the items at the selected positions to the fragment for deletion
    private void deleteSelectedItems(SparseBooleanArray selected) {
        List<DownloadItem> newList = new ArrayList<DownloadItem>();
        for (int i = 0; i < selected.size(); i++) {
            // Each key is a position in the current items list, which after a search is the
            // filtered subset, so positions refer to rows as displayed.
            int key = selected.keyAt(i);
            newList.add(items.get(key));
        }
        listener.setItems(newList);
    }

    /**
     * Builds the shared popup with Roboto fonts loaded from assets on every call. On confirm it
     * deletes the selection, resets and hides the selection bar, then rebuilds the fragment's
     * view; cancel only closes the dialog. The confirm handler uses toolbar, selectAllText and
     * selectAllCheckbox, so showSelectionBarWithVisible must have run and showSelectionBar must
     * not have run since.
     */
    public void showDeleteConfirmDialog() {

        final Dialog dialog = new Dialog(context);
        LayoutInflater factory = ((Activity) context).getLayoutInflater();
        View contentDialog1 = factory.inflate(R.layout.popup_item, null);
        dialog.setContentView(contentDialog1);
        Typeface tfMedium = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "roboto.medium.ttf");
        TextView viewTitle = (TextView) contentDialog1.findViewById(R.id.title);
        viewTitle.setTypeface(tfMedium);
        Typeface tfRegular = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "roboto.regular.ttf");
        TextView viewMessage = (TextView) contentDialog1.findViewById(R.id.message);
        viewMessage.setTypeface(tfRegular);
        TextView btnDelete = (TextView) contentDialog1.findViewById(R.id.confirm_button);
        btnDelete.setTypeface(tfMedium);
        TextView btnCancel = (TextView) contentDialog1.findViewById(R.id.cancel_popup);
        btnCancel.setTypeface(tfMedium);
        viewMessage.setText("Do you want to delete downloads?");

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                deleteSelectedItems(getSelectedItems());


                // The bar is hidden here but toolbar keeps its reference, unlike in
                // showSelectionBar.
                selectAllText.setText("Select all");
                selectAllText.setVisibility(View.GONE);
                selectAllCheckbox.setChecked(false);
                toolbar.setVisibility(View.GONE);

                // Detaching and reattaching the fragment destroys and recreates its view, so
                // onCreateView fetches the list from the coordinator again after the deletion.
                FragmentTransaction fragmentTransaction = listener.getFragmentManager().beginTransaction();
                fragmentTransaction.detach(listener);
                fragmentTransaction.attach(listener);
                fragmentTransaction.commit();

                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The transparent window background lets the popup layout's own background show, and
        // fitDialogWidth sizes the dialog before it is shown.
        dialog.getWindow().setBackgroundDrawableResource((android.R.color.transparent));
        DialogHelper.fitDialogWidth(context , dialog);
        dialog.show();
    }

    /**
     * Shows the selection toolbar and wires its clicks. Calling it again looks the views up again
     * and replaces both listeners.
     */
    public void showSelectionBarWithVisible() {
        toolbar = (Toolbar) ((Activity) context).findViewById(R.id.select_all);
        selectAllText = (TextView) toolbar.findViewById(R.id.select_all_text);
        selectAllCheckbox = (CheckBox) toolbar.findViewById(R.id.select_all_checkbox);
        TextView delete = (TextView) toolbar.findViewById(R.id.delete_button);
        toolbar.setVisibility(View.VISIBLE);
        selectAllText.setVisibility(View.VISIBLE);
        selectAllCheckbox.setVisibility(View.VISIBLE);
        delete.setVisibility(View.VISIBLE);

        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking anywhere on the toolbar toggles selection, because selectAll receives
                // the checkbox's current state and flips it.
                selectAll(selectAllCheckbox.isChecked());
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                showDeleteConfirmDialog();


            }
        });

    }
    /**
     * Replaces both the shown list and the search snapshot with copies of _items, so an active
     * search result is dropped and the full list shows. The copies are shallow and share
     * DownloadItem objects with the caller. The list cleared first was always made by this adapter
     * or its filter, never passed in by a caller. notifyDataSetChanged runs after the lock is
     * released.
     */
    public void setItems(List<DownloadItem> _items) {
        synchronized (lock) {
            if (items != null) {
                items.clear();
            }
            items = new ArrayList<DownloadItem>(_items);
            allItems = new ArrayList<DownloadItem>(_items);
        }

        notifyDataSetChanged();
    }
    /**
     * Acts as a toggle on the state passed in. true clears the selection and unchecks the box;
     * false marks every position from 0 to size − 1 and checks the box. Example: with 3 items and
     * the box unchecked, keys 0, 1 and 2 are set and the text reads "3 selected".
     */
    public void selectAll(boolean selectAll) {
        if (selectAll) {
            selectedItems.clear();
            selectAllCheckbox.setChecked(false);
            selectAllText.setText("0 selected");
        } else {
            selectedItems.clear();
            for (int i = 0; i < items.size(); i++) {
                selectedItems.put(i, true);
            }
            selectAllCheckbox.setChecked(true);
            selectAllText.setText(items.size() + " selected");
        }

        toolbar.invalidate();
        notifyDataSetChanged();
    }

    /**
     * Matches the lowercased query as a substring of each item's fileName and url, working on a
     * copy of allItems. Filter runs performFiltering on a worker thread and publishResults on the
     * UI thread, which is why the list copies are taken under lock.
     */
    public class SearchFilter extends Filter {

        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();


            // The snapshot is taken at the first search and refreshed by setItems.
            if (allItems == null) {
                synchronized (lock) {
                    allItems = new ArrayList<DownloadItem>(items);
                }
            }

            // A null or empty query returns a copy of the whole snapshot, which restores the
            // unfiltered list.
            if (constraint != null && constraint.length() != 0) {

                List<DownloadItem> list;
                synchronized (lock) {
                    list = new ArrayList<DownloadItem>(allItems);
                }
                int count = list.size();
                // Both sides are lowercased, so matching ignores case: the query "PDF" matches
                // "Report.pdf".
                String filter= constraint.toString().toLowerCase();
                List<DownloadItem> values = new ArrayList<DownloadItem>();


                for (int i = 0; i < count; i++) {


                    String fileName = list.get(i).fileName;
                    String url = list.get(i).url;

                    // Null fields are skipped, so an item with neither fileName nor url never
                    // matches.
                    if (fileName != null) {
                        String fileNameLowerCase = fileName.toLowerCase();
                        if (fileNameLowerCase.contains(filter)) {
                            // The contains check stops an item from being added twice when both
                            // its fileName and its url match.
                            if (!values.contains(list.get(i)))
                                values.add(list.get(i));
                        } else {
                            String[] splitText = fileNameLowerCase.split(" ");
                            for (int j = 0; j < splitText.length; j++) {


                                if (splitText[j].contains(filter))
                                {
                                    if (!values.contains(list.get(j)))
                                        values.add(list.get(j));
                                    break;
                                }
                            }
                        }
                    }

                    if(url!=null) {
                        String urlLowerCase = url.toLowerCase();
                        if (urlLowerCase.contains(filter)) {
                            if (!values.contains(list.get(i)))
                                values.add(list.get(i));
                        } else {
                            String[] splitText = urlLowerCase.split(" ");
                            for (int j = 0; j < splitText.length; j++) {


                                if (splitText[j].contains(filter))
                                {
                                    if (!values.contains(list.get(j)))
                                        values.add(list.get(j));
                                    break;
                                }
                            }
                        }
                    }
                }

                int lenght = values.size();
                results.values = values;
                results.count = values.size();

            } else {
                ArrayList<DownloadItem> list;
                synchronized (lock) {
                    list = new ArrayList<DownloadItem>(allItems);
                }
                results.values = list;
                results.count = list.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // items now points at the result list, while allItems keeps the full snapshot for the
            // next query.
            items = (List<DownloadItem>) results.values;
            notifyDataSetChanged();
        }

    }

}
