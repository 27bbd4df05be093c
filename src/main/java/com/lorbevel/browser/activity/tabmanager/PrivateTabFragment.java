/*
 * Builds the private-tab screen: a horizontal RecyclerView backed by TabManagerAdapter, an
 * empty-state view, swipe-to-close and an initial scroll to the current tab, with layout position
 * 1 stored in SettingsStore. The constructor has PrivateTabFragmentInjector fill tabEventBus, and
 * the fragment listens on it from onStart to onStop. Every TabEventListener method is empty, so
 * the empty state is decided only in onCreateView.
 */
package com.lorbevel.browser.activity.tabmanager;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.CacheStore;
import app.cache.SettingsStore;
import browser.tabs.ui.BrowserCallbacks;
import browser.tabs.ui.TabEventListener;
import app.eventbus.BusEvent;
import com.lorbevel.browser.app.DaggerAppComponent;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.controller.TabThumbnailLoader;
import com.lorbevel.browser.view.BrowserTab;
import com.micromaxinfo.browser.R;

/**
 * Private-tab counterpart of NormalTabFragment, listing host.getPrivateTabs(). Portrait is
 * locked until onDestroyView.
 */
public class PrivateTabFragment extends Fragment implements TabEventListener {

    private static final String TAG = TabManagerFragment.class.getSimpleName();

    /**
     * Package-private, which lets PrivateTabFragmentInjector in the same package assign it.
     */
    BusEvent tabEventBus;

    TabManagerAdapter adapter;
    private SettingsStore tabMode;
    private BrowserCallbacks host;
    private CacheStore tabList;
    private RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private LinearLayout noItemView;
    private TabThumbnailLoader tabController;

    public PrivateTabFragment() {
        ((DaggerAppComponent) BrowserApplication.getAppComponent()).injectPrivateTab(this);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The hosting activity must implement BrowserCallbacks; private tabs come from
        // host.getPrivateTabs().
        host = (BrowserCallbacks) getActivity();
        tabMode = SettingsStore.getInstance(getActivity());
        tabMode.setTabLayoutPosition(1);
        // Stores 1 as the tab layout position; NormalTabFragment stores 0.
        tabList = host != null ? host.getPrivateTabs() : null;
        final View view = inflater.inflate(R.layout.fragment_secret_tab, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noItemView = view.findViewById(R.id.no_item);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        final LinearLayoutManager mLayout = new LinearLayoutManager(getActivity());
        adapter = new TabManagerAdapter(this, getContext(), host);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        tabController = TabThumbnailLoader.getInstance(getActivity());

        // Does the same visibility switch as NormalTabFragment.showEmptyState, inline: with zero
        // items, noItemView replaces the list.
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            noItemView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noItemView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }

        // Swiping a tab up or down closes it
        final ItemTouchHelper.SimpleCallback swipeToDismissTouchHelper = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP, ItemTouchHelper.UP | ItemTouchHelper.DOWN) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // The thumbnail is dropped by tab ID before the tab is closed.
                final BrowserTab tabView = tabList.get(viewHolder.getAdapterPosition());
                if(tabView != null){
                    tabController.removeBitmap(tabView.getTabId());
                }

                // The position is captured once and used for closeTabAt and both notifications.
                // The range covers every row from the removed slot to the end, as the adapter now
                // counts them.
                final int position = viewHolder.getAdapterPosition();
                host.closeTabAt(position);
                adapter.notifyItemRemoved(position);
                adapter.notifyItemRangeChanged(position,adapter.getItemCount() - position);
            }
        };
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToDismissTouchHelper);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Locates the current private tab by ID, scrolls there and stops at the first match.
        for(int i = 0;i < tabList.size();i++){
            if(tabList.get(i) != null && tabList.getCurrent() != null) {

                if(tabList.get(i).getTabId() == tabList.getCurrent().getTabId()){
                    recyclerView.scrollToPosition(i);
                    final int tabPosition = i;
                    // Runs after 20 ms so the row can be laid out. A missing row or
                    // private_tab_image view throws a NullPointerException, which is caught and
                    // printed.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // Screen position of the current tab's thumbnail
                                View v = recyclerView.getLayoutManager().findViewByPosition(tabPosition).findViewById(R.id.private_tab_image);
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                            } catch (final NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 20);

                    break;
                }
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getActivity() != null)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns to the current private tab on every resume, then re-applies the stored layout
        // manager.
        recyclerView.scrollToPosition(tabList.getCurrentPosition());
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the fragment is started; onStop unregisters.
        tabEventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        tabEventBus.unregister(this);
    }

    /**
     * All four callbacks are empty, so bus events don't change this screen.
     */
    @Override
    public void onNewTab() {
    }

    @Override
    public void onTabSelected(int index) {
    }

    @Override
    public void onTabClosed(int index) {
    }

    @Override
    public void onTabsCleared() {
    }
}
