/*
 * Shows the download items of one fixed state in a list, with a placeholder when there are none.
 * The user acts on one row through a popup list, or on all rows through the options menu.
 * onCreateView assigns downloadManager, adapter and emptyView before it calls reload, which reads
 * all three. Row actions and the delete-all confirmation are carried out by separate listener
 * classes that receive this fragment and the dialog. deleteDownloads and deleteDownloadWithFile
 * change the data and then refresh the page.
 */
package com.lorbevel.browser.activity.Download;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.lorbevel.browser.activity.dialog.DialogHelper;
import com.micromaxinfo.browser.R;

import app.download.item.DownloadItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 1 of the downloads screen: finished downloads. A tap on a row offers delete, share and
 * select (PopupItemClickListener); the options menu searches, selects and deletes all.
 */
public class CompletedDownloadFragment extends Fragment {

    /**
     * Assigned in onCreateView; the row click, search and menu handlers all read it, so none of
     * them can run before the view exists.
     */
    DownloadAdapter adapter;
    /** The rows the delete-all dialog removes, taken when it opens. */
    ArrayList<DownloadItem> selectedItems = new ArrayList<>();
    private DownloadCoordinator downloadManager;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloaded, container, false);
        ListView list = view.findViewById(R.id.downloaded_list);
        emptyView = view.findViewById(R.id.no_item);
        // getInstance keeps the context of its first caller for the whole process, so this
        // activity is stored only if no coordinator existed yet.
        downloadManager = DownloadCoordinator.getInstance(getActivity());
        adapter = new DownloadAdapter(getActivity(), this);
        // The adapter needs its items before the list asks for the count.
        reload();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                showItemMenu(adapter.getItemAt(position));
            }
        });
        setHasOptionsMenu(true);
        return view;
    }

    /**
     * Each tap builds a new Dialog whose only content is a plain ListView of the labels in
     * download_item_actions; what each label does is decided by PopupItemClickListener, which gets
     * this fragment, the tapped item and the dialog.
     */
    private void showItemMenu(DownloadItem item) {
        Dialog dialog = new Dialog(getActivity());
        ListView menu = new ListView(getActivity());
        menu.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.download_item_actions)));
        menu.setOnItemClickListener(new PopupItemClickListener(this, item, dialog));
        dialog.setContentView(menu);
        dialog.show();
    }

    private void reload() {
        List<DownloadItem> items = downloadManager.getItemsByState(5);
        adapter.setItems(items);
        // Only reload toggles the placeholder; the search filter changes the adapter's rows
        // without touching it.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.download_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets the SearchView run its default submit action; filtering
                // already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                adapter.getSearchFilter().filter(text);
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_select) {
            adapter.showSelectAllBar();
            adapter.notifyDataSetChanged();
            return true;
        }
        if (item.getItemId() == R.id.action_delete) {
            // The snapshot holds whatever rows the adapter reports when the dialog opens, not a
            // fresh query of the coordinator.
            selectedItems = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                selectedItems.add(adapter.getItemAt(i));
            }
            Dialog dialog = new Dialog(getActivity());
            View content = getLayoutInflater().inflate(R.layout.popup_item, null);
            dialog.setContentView(content);
            ((TextView) content.findViewById(R.id.message)).setText(R.string.download_delete_all_message);
            content.findViewById(R.id.confirm_button).setOnClickListener(new ConfirmDeleteListener(this, dialog));
            content.findViewById(R.id.cancel_popup).setOnClickListener(new DismissListener(this, dialog));
            // The transparent window background lets the popup layout draw its own shape; the
            // width is fitted after the content is set and before show.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            DialogHelper.fitDialogWidth(getActivity(), dialog);
            dialog.show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes the tasks and their files, then rebuilds this page. The callers' detach and attach in
     * one transaction no longer recreate the view (fragment 1.3), so it is done here in two.
     */
    public void deleteDownloads(ArrayList<DownloadItem> items) {
        downloadManager.deleteItems(items);
        getParentFragmentManager().beginTransaction().detach(this).commitNow();
        getParentFragmentManager().beginTransaction().attach(this).commitNow();
    }

    /**
     * deleteItem first sends onRemoved to the coordinator's listeners and cancels the task, then
     * the task and its file are deleted; reload re-queries the whole list instead of removing one
     * row.
     */
    public void deleteDownloadWithFile(long id) {
        downloadManager.deleteItemWithFile(id);
        reload();
    }
}
