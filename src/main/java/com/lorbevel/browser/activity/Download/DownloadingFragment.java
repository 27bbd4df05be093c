/*
 * Hosts the list of unfinished downloads. onCreateView gets the coordinator, registers this
 * fragment as its listener along with a connectivity receiver, and gives the coordinator's list to
 * a new adapter. Coordinator callbacks are posted to the UI thread with runOnUiThread. Progress,
 * pause and cancel update one row in place, while refresh, completion and resume reload the whole
 * list. Deletions, whether from the menu or from the adapter, go through setItems to the
 * coordinator, after which the fragment is detached and reattached so onCreateView runs again.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.activity.dialog.DialogHelper;
import com.lorbevel.browser.receiver.NetworkReceiver;
import com.micromaxinfo.browser.R;
import app.download.item.DownloadItem;

import java.util.List;

/**
 * Shows unfinished downloads and listens to DownloadCoordinator for progress and state changes.
 * adapter and downloadManager are static, so the instance whose onCreateView ran last owns them.
 */
public class DownloadingFragment extends Fragment implements DownloadProgressListener {
    private static DownloadCoordinator downloadManager;
    /**
     * The coordinator's list as last fetched. The adapter holds its own shallow copy, so both
     * lists share the DownloadItem objects that the row callbacks update in place.
     */
    List<DownloadItem> items;
    private static DownloadingAdapter adapter;
    /**
     * Whether the selection bar is shown; only the select menu item toggles it.
     */
    private boolean selectionMode=false;
    private LinearLayout emptyView;


    /**
     * Rebinds every row whenever connectivity changes, because each bind checks the network to
     * pick its labels and the time-left method.
     */
    private final NetworkReceiver networkReceiver = new NetworkReceiver() {
        @Override
        public void onNetworkChanged(boolean isConnected) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloading, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.downloading_recyclerView);
        emptyView = (LinearLayout) view.findViewById(R.id.no_item);


        downloadManager= DownloadCoordinator.getInstance(getActivity());
        // The search, select and delete-all menu below is shown only with this.
        setHasOptionsMenu(true);


        // Added on every onCreateView, including after a detach/attach rebuild, and removed only
        // in onDestroy.
        downloadManager.addListener(this);


        // filter for network changes
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroyView, so registration follows the view's
        // lifetime.
        getActivity().registerReceiver(networkReceiver, filter);

        items = downloadManager.getItems();
        // Each onCreateView replaces the static adapter, so the callbacks always drive the newest
        // one.
        adapter = new DownloadingAdapter(getActivity(),DownloadingFragment.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        // setItems must come before setAdapter, because the adapter's list is null until then.
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        return view;
    }
    @Override
    public void onDestroy() {
        downloadManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(networkReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void onCreateOptionsMenu(Menu menu,  MenuInflater inflater) {

        inflater.inflate(R.menu.download_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            SearchView searchView = (SearchView) searchItem.getActionView();
            // Styles the SearchView's built-in text field and search plate through their ids.
            EditText txtSearch = ((EditText)searchView.findViewById(R.id.search_src_text));
            txtSearch.setHint("Search Downloads");
            txtSearch.setTextColor(Color.parseColor("#000000"));
            View searchplate = (View)searchView.findViewById(R.id.search_plate);
            searchplate.setBackgroundColor(ContextCompat.getColor(getActivity(),android.R.color.transparent));

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String filter) {
                    if (adapter != null)
                        adapter.getFilter().filter(filter);
                return false;

                }

            });

            SearchManager searchManager =  (SearchManager)getActivity().getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            // The first tap shows the bar and retitles the item "UnSelect"; the next tap hides the
            // bar and restores "Select".
            case R.id.action_select:
                if (!selectionMode ) {
                    adapter.showSelectionBarWithVisible();
                    selectionMode = true;
                    item.setTitle("UnSelect");
                }
                else {
                    adapter.showSelectionBar();
                    selectionMode = false;
                    item.setTitle("Select");
                }
                adapter.notifyDataSetChanged();
                return true;
            case R.id.action_delete:
                // The dialog only asks for confirmation; DeleteAllClickListener performs the
                // removal and CancelClickListener just closes it.
                final Dialog dialog = new Dialog(getActivity());
                LayoutInflater factory = getActivity().getLayoutInflater();
                View contentDialog1 = factory.inflate(R.layout.popup_item, null);
                 dialog.setContentView(contentDialog1);
                TextView btnDelete = (TextView) contentDialog1.findViewById(R.id.confirm_button);
                 TextView btnCancel = (TextView) contentDialog1.findViewById(R.id.cancel_popup);
                TextView  viewMessage = (TextView) contentDialog1.findViewById(R.id.message);
                viewMessage.setText("Do you want to delete all downloaded items?");

                btnDelete.setOnClickListener(new DeleteAllClickListener(this,dialog));
                btnCancel.setOnClickListener(new CancelClickListener(this,dialog));

                dialog.getWindow().setBackgroundDrawableResource((android.R.color.transparent));
                DialogHelper.fitDialogWidth(getActivity() , dialog);
                dialog.show();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        // Reached only through the delete case's break, so that menu item reports itself as
        // unhandled.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // items and emptyView are set in onCreateView, which runs before onResume.
        updateEmptyView(items.isEmpty());

    }

    @Override
    public void onRefresh() {
        // Reloads the full list and shows a toast; it differs from onCompleted only in the toast
        // text.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                items = downloadManager.getItems();
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                updateEmptyView(items.isEmpty());
                Toast.makeText( getActivity(), "Files deleted.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onStarted(long id) {

    }

    @Override
    public void onProgress(long id, double speed,long downloaded) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The id is narrowed to int for getItem, and the loop then finds the row with the
                // same id in this fragment's list.
                DownloadItem item = downloadManager.getItem((int) id);
                int position = -1;
                for (int i = 0; i <items.size(); i++) {
                    DownloadItem itemTemp = items.get(i);
                    if (itemTemp.id== item.id) {
                        position = i;
                        break;
                    }
                }
                // Returns without any change when no row has this id.
                if (items == null || items.isEmpty() || position == -1) return;
                // The fields are copied onto the shared object, so the adapter sees them without a
                // setItems call. notifyItemChanged rebinds only this position, which also
                // recomputes its time left.
                items.get(position).totalSize = item.totalSize;
                items.get(position).progress = item.progress;
                items.get(position).downloadedSize = item.downloadedSize;
                items.get(position).state = item.state;
                adapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public void onCompleted(long id) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                items = downloadManager.getItems();
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
                updateEmptyView(items.isEmpty());
                Toast.makeText( getActivity(), "File deleted.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCancelled(long id) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadItem item = downloadManager.getItem((int) id);
                int position = -1;
                for (int i = 0; i < items.size(); i++) {
                    DownloadItem itemTemp = items.get(i);
                    if (itemTemp.id== item.id) {
                        position = i;
                        break;
                    }
                }
                if (items == null || items.isEmpty() || position == -1) return;
                // Only the state is copied, so sizes and progress stay as last reported.
                items.get(position).state = item.state;
                adapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public void onPaused(long id) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DownloadItem item = downloadManager.getItem((int) id);
                int position = -1;
                for (int i = 0; i <items.size(); i++) {
                    DownloadItem itemTemp = (DownloadItem) items.get(i);
                    if (itemTemp.id== item.id) {
                        position = i;
                        break;
                    }
                }
                if (items == null || items.isEmpty() || position == -1) return;
                // Uses the same lookup as onCancelled and likewise copies only the state.
                items.get(position).state = item.state;
                adapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    public void onResumed(long id) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Resuming reloads the whole list instead of updating one row.
                items = downloadManager.getItems();
                adapter.setItems(items);
                updateEmptyView(items.isEmpty());
                adapter.notifyDataSetChanged();
            }

        });
    }

    @Override
    public void onRemoved(long id) {
    }

    /**
     * Each of the three row actions passes an id to a coordinator method and changes no local
     * list.
     */
    public void pauseDownload(long id) {
        downloadManager.deleteItem(id);
    }

    public void resumeDownload(long id) {
        downloadManager.startItem(id);
    }

    public void removeDownload(long id) {
        downloadManager.deleteItemWithFile(id);
    }

    void updateEmptyView(boolean empty) {
        // emptyView comes from onCreateView, so this must not be called before it.
        if (empty) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // A non-empty list also rebinds every row.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Despite its name, it passes the given items to the coordinator's deleteItems. Both the
     * delete-all dialog and the adapter's selected-item delete call it.
     */
    public void setItems(List<DownloadItem> items){
        downloadManager.deleteItems(items);
    }
}
