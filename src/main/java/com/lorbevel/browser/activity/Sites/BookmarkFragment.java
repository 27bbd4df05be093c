/*
 * Shows the saved bookmarks in a list, backed by an adapter built from the bookmark manager, and
 * swaps to an empty-state view when there are none. The options menu adds three things: a search
 * box that filters the adapter when a query is submitted, a Select entry that starts multi-select
 * in the adapter, and a Delete entry that asks for confirmation before clearing all bookmarks. A
 * long press on a row opens a dialog of Edit, Delete, Share and Select. A separate listener
 * handles those choices and acts on the position the adapter holds. The manager, the adapter and
 * the empty-view helper are package-visible so these listeners can reach them.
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

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.micromaxinfo.browser.R;

import browser.tabs.ui.ItemClickListener;
import browser.tabs.ui.RecyclerTouchListener;
import app.util.AppUtils;
import com.lorbevel.browser.activity.dialog.DialogHelper;
import com.lorbevel.browser.controller.BookmarkManager;

public class BookmarkFragment extends Fragment {


    BookmarkManager bookmarkController;
    LinearLayout noItemView;

    RecyclerView.LayoutManager layoutManager;

    private RecyclerView bookmarkList;
    BookmarkAdapter adapter;

    private TextView cancelButton, confirmButton;
    private TextView messageView;
    private SearchView searchView;

    /**
     * Switches between the list and the no-item view. Only the non-empty branch refreshes the
     * adapter, so a caller that has just removed the last item only hides the list.
     */
    void updateEmptyView(boolean empty) {
        if (empty) {
            bookmarkList.setVisibility(View.GONE);
            noItemView.setVisibility(View.VISIBLE);
        } else {
            bookmarkList.setVisibility(View.VISIBLE);
            noItemView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.sites_menu_item, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {

            // The search field and its plate are looked up by the appcompat SearchView's internal
            // ids to set the hint, black text and a transparent background.
            searchView = (SearchView) searchItem.getActionView();
            EditText editText = (EditText) searchView.findViewById(R.id.search_src_text);
            editText.setHint("Search Bookmarks");
            editText.setTextColor(Color.parseColor("#000000"));

            View v = searchView.findViewById(R.id.search_plate);
            if (getActivity() != null) {
                v.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
            }

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // this is your adapter that will be filtered
                    if (adapter != null) {
                        // Filtering runs only on submit, because onQueryTextChange below does
                        // nothing, and it is skipped while there is no adapter.
                        adapter.getFilter().filter(query);
                    }
                    // Returning false leaves the submit to SearchView's default action, which can
                    // also send a search intent using the searchable info set below.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String query) {
                    return false;
                }
            });

            if (getActivity() != null) {
                SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

                // The searchable info comes from the host activity's component. It is set to null
                // when no SearchManager is available.
                searchView.setSearchableInfo(searchManager != null ? searchManager.getSearchableInfo(getActivity().getComponentName()) : null);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_bookmark, container, false);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
        bookmarkList = (RecyclerView) rootView.findViewById(R.id.bookmark_list);
        noItemView = (LinearLayout) rootView.findViewById(R.id.no_item);

        bookmarkController = BookmarkManager.getInstance(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        bookmarkList.setLayoutManager(layoutManager);
        // The adapter gets the activity so that a row tap can set a result on it and finish it,
        // and it gets this fragment for the views that depend on it.
        adapter = new BookmarkAdapter(bookmarkController.getBookmarks(true), getActivity(), BookmarkFragment.this);
        bookmarkList.setAdapter(adapter);
        registerForContextMenu(bookmarkList);

        // Sets the initial visibility, so with zero bookmarks only the no-item view shows.
        updateEmptyView(adapter.getItemCount() == 0);
        // Short taps do nothing here. A long press opens the Edit/Delete/Share/Select dialog, and
        // any failure while showing it is printed rather than thrown.
        bookmarkList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), bookmarkList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {
                try {
                    showContextMenu();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_select:
                // Starts selection the same way as the context menu's Select entry, then redraws
                // every row.
                adapter.initViews();
                adapter.notifyDataSetChanged();
                break;
            case R.id.action_delete:
                if (getActivity() != null) {
                    // The confirmation dialog uses a custom layout. Confirm clears every bookmark
                    // and then detaches and reattaches this fragment so its list is rebuilt.
                    // Cancel only dismisses the dialog.
                    final Dialog dialog = new Dialog(getActivity());
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View dialogview = inflater.inflate(R.layout.popup_item, null);
                    dialog.setContentView(dialogview);

                    confirmButton = (TextView) dialogview.findViewById(R.id.confirm_button);
                    cancelButton = (TextView) dialogview.findViewById(R.id.cancel_popup);
                    AppUtils.checkThemeSupport();
                    confirmButton.setTextColor(getResources().getColor(R.color.micromax_orange));
                    cancelButton.setTextColor(getResources().getColor(R.color.micromax_orange));

                    messageView = (TextView) dialogview.findViewById(R.id.message);
                    messageView.setText("Do you want to delete all bookmark items?");
                    confirmButton.setOnClickListener(new ClearBookmarksConfirmListener(BookmarkFragment.this, dialog));
                    cancelButton.setOnClickListener(new CancelDialogListener(BookmarkFragment.this, dialog));
                    if (dialog.getWindow() != null)
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    DialogHelper.fitDialogWidth(getActivity(), dialog);
                    dialog.show();

                }

        }
        // Every item, whether handled or not, returns the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds the long-press dialog. The order of the four labels matters because
     * ContextMenuClickListener switches on the tapped index, from 0 for Edit to 3 for Select.
     */
    private void showContextMenu() {
        //Dialog initiation
        try {
            if (getActivity() != null) {
                Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.contextmenu_popup);

                ListView listView = (ListView) dialog.findViewById(R.id.listView);
                ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_list_item_1);

                listAdapter.add("Edit");
                listAdapter.add("Delete");
                listAdapter.add("Share");
                listAdapter.add("Select");

                listView.setAdapter(listAdapter);
                // The listener receives the dialog so it can dismiss it after any choice.
                listView.setOnItemClickListener(new ContextMenuClickListener(BookmarkFragment.this, dialog));
                dialog.setCanceledOnTouchOutside(true);
                if (getActivity() != null) {
                    DialogHelper.fitDialogWidth(getActivity(), dialog);
                }
                if (dialog.getWindow() != null)
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
