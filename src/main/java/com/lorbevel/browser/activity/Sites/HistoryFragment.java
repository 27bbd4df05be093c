/*
 * Shows browsing history newest first in a RecyclerView, split by header rows into Today,
 * Yesterday, Two Days Ago and Old History sections. reloadHistory rebuilds that list from
 * HistoryManager and hands it to HistoryAdapter. Both delete methods end by calling it, and the
 * confirm listener reaches it through deleteHistoryItems. A long press opens a Delete/Share/Select
 * menu handled by HistoryMenuListener, and the options menu offers search, delete-all and
 * selection mode. The controller, adapter and views are set in onCreateView, so reloadHistory and
 * the delete methods depend on it having run.
 */
package com.lorbevel.browser.activity.Sites;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;
import browser.tabs.ui.ItemClickListener;
import browser.tabs.ui.RecyclerTouchListener;
import com.lorbevel.browser.activity.dialog.DialogHelper;
import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.controller.HistoryManager;
import com.micromaxinfo.browser.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment {

    RecyclerView.LayoutManager layoutManager;
    /**
     * Package-visible so the listener classes in this package can reach the adapter through the
     * fragment.
     */
    HistoryAdapter adapter;
    /**
     * Entries newest first, with header beans inserted between sections. The delete-all listener
     * reads it directly.
     */
    List<HistoryBean> historyList;
    LinearLayout emptyView;
    TextView emptyText;

    private HistoryManager historyController;

    private RecyclerView recyclerView;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView messageText;
    private MenuItem searchItem;
    private SearchView searchView;


    /**
     * Removes each entry by its URL through HistoryManager, then rebuilds the list. The toast
     * reports the size of the list that was passed in.
     */
    public void deleteHistoryItems(List<HistoryBean> histories) {
        for (HistoryBean bean : histories) {
            historyController.removeHistory(bean.getUrl());
        }
        reloadHistory();
        Toast.makeText(getActivity(), histories.size() + " items deleted.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes one row by adapter position. The URL is read before the row leaves adapter.items,
     * because afterwards the same index names the next row. reloadHistory then replaces
     * adapter.items with a fresh list.
     */
    public void deleteHistoryItem(int index) {

        if (historyController != null) {
            String url = adapter.getItem(index).getUrl();
            historyController.removeHistory(url);
        }

        if (adapter.items != null && adapter.items.size() > index) {
            adapter.items.remove(index);
        }

        reloadHistory();
        Toast.makeText(getActivity(), "one item deleted.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds historyList from HistoryManager in reverse order, so the newest visit comes first,
     * then inserts header beans and points the adapter at the result.
     */
    void reloadHistory() {

        List<HistoryBean> tempList = historyController.loadHistory();

        historyList = new ArrayList<>();

        // Newest entries first
        for (int i = tempList.size() - 1; i >= 0; i--) {
            historyList.add(tempList.get(i));
        }

        // Insert a section header before the first entry of each day range
        int count = 0;
        for (int index = 0; index < historyList.size(); index++) {
            HistoryBean bean = historyList.get(index);
            if (bean.getVisitedTime() < AppUtils.twoDaysAgoStartMillis()) {
                // The loop stops after the Old History header, so no entries after it get further
                // headers.
                if (count < 4) {
                    HistoryBean headerBean = new HistoryBean("HEAD", "Old History");
                    historyList.add(index, headerBean);
                    break;
                }

            } else if (bean.getVisitedTime() > AppUtils.twoDaysAgoStartMillis()
                    && bean.getVisitedTime() < AppUtils.yesterdayStartMillis()) {

                if (count < 3) {
                    HistoryBean headerBean = new HistoryBean("HEAD", "Two Days Ago");
                    historyList.add(index, headerBean);
                    count = 3;
                }
            } else if (bean.getVisitedTime() > AppUtils.yesterdayStartMillis()
                    && bean.getVisitedTime() < AppUtils.todayStartMillis()) {

                if (count < 2) {
                    HistoryBean headerBean = new HistoryBean("HEAD", "Yesterday");
                    historyList.add(index, headerBean);
                    count = 2;
                }
            } else if (bean.getVisitedTime() > AppUtils.todayStartMillis()) {

                if (count < 1) {
                    HistoryBean headerBean = new HistoryBean("HEAD", "Today");
                    historyList.add(index, headerBean);
                    count = 1;
                }
            }


        }

        // From here on, adapter.items and historyList are the same list object.
        adapter.items = historyList;

        // sections is reset to four empty lists keyed by the same titles the header beans use.
        adapter.sections.clear();
        adapter.sections.put("Today", new ArrayList<>());
        adapter.sections.put("Yesterday", new ArrayList<>());
        adapter.sections.put("Two Days Ago", new ArrayList<>());
        adapter.sections.put("Old History", new ArrayList<>());

        // Headers are added only next to real entries, so an empty list means there is no history
        // at all.
        if (historyList == null || historyList.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setText("There is no history");
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Inflates the menu and styles the search field. Only a submitted query runs the adapter's
     * filter; typing alone does nothing.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sites_menu_item, menu);
        // Associate searchable configuration with the SearchView
        searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();

            EditText ed = (EditText) searchView.findViewById(R.id.search_src_text);
            ed.setHint("Search History");
            ed.setTextColor(Color.parseColor("#000000"));

            View searchPlate = (View) searchView.findViewById(R.id.search_plate);
            if (getActivity() != null) {
                searchPlate.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getActivity(), android.R.color.transparent));
            }

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    if (adapter != null) {
                        adapter.getFilter().filter(query);
                    }
                    // Returning false lets the SearchView also carry out its default submit
                    // handling.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }


            });

            if (getActivity() != null) {
                SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
                searchView.setSearchableInfo(searchManager != null ? searchManager.getSearchableInfo(getActivity().getComponentName()) : null);
            }
        }
    }

    /**
     * Builds the list and calls reloadHistory only after the adapter is attached, since
     * reloadHistory writes into the adapter. The adapter is created with historyList while it is
     * still null, and reloadHistory gives it the real list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_bookmark, container, false);

        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);

        recyclerView = (RecyclerView) view.findViewById(R.id.bookmark_list);
        emptyView = (LinearLayout) view.findViewById(R.id.no_item);
        emptyText = (TextView) view.findViewById(R.id.no_history_msg);

        historyController = HistoryManager.getInstance(getActivity());

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        emptyView = (LinearLayout) view.findViewById(R.id.no_item);

        adapter = new HistoryAdapter(historyList, getActivity(), this);

        recyclerView.setAdapter(adapter);

        registerForContextMenu(recyclerView);

        reloadHistory();

        // A tap does nothing. A long press opens the menu, whose item order must match the indices
        // 0, 1 and 2 that HistoryMenuListener switches on.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {

                try {
                    if (HistoryFragment.this.getActivity() != null) {
                        final Dialog dialog = new Dialog(HistoryFragment.this.getActivity());
                        dialog.setContentView(R.layout.contextmenu_popup);
                        ListView listView = (ListView) dialog.findViewById(R.id.listView);
                        // This local ArrayAdapter shadows the adapter field only inside this
                        // block. HistoryMenuListener still reaches the history adapter through the
                        // fragment.
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(HistoryFragment.this.getActivity(),
                                android.R.layout.simple_list_item_1);
                        adapter.add("Delete");
                        adapter.add("Share");
                        adapter.add("Select");
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new HistoryMenuListener(HistoryFragment.this, dialog));
                        dialog.setCanceledOnTouchOutside(true);
                        DialogHelper.fitDialogWidth(HistoryFragment.this.getActivity(), dialog);
                        if (dialog.getWindow() != null) {
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        }
                        dialog.show();
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }));

        return view;
    }

    /**
     * Delete asks for confirmation before ConfirmDeleteListener removes every listed entry, and
     * Select turns on the adapter's selection views. The super call's result is returned for every
     * item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.action_delete:
                if (getActivity() != null) {
                    final Dialog dialog = new Dialog(getActivity());
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View alertLayout = inflater.inflate(R.layout.popup_item, null);
                    dialog.setContentView(alertLayout);

                    confirmButton = (TextView) alertLayout.findViewById(R.id.confirm_button);
                    cancelButton = (TextView) alertLayout.findViewById(R.id.cancel_popup);
                    AppUtils.isOemBuild();
                    confirmButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                    cancelButton.setTextColor(getResources().getColor(R.color.micromax_orange));

                    messageText = (TextView) alertLayout.findViewById(R.id.message);
                    messageText.setText("Do you want to delete all history items?");
                    confirmButton.setOnClickListener(new ConfirmDeleteListener(this, dialog));
                    cancelButton.setOnClickListener(new CancelDeleteListener(this, dialog));

                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    }
                    DialogHelper.fitDialogWidth(getActivity(), dialog);
                    dialog.show();
                }
                break;

            case R.id.action_select:
                adapter.setupSelectionViews();
                adapter.notifyDataSetChanged();

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
