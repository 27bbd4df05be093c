/*
 * Shows sponsored apps followed by other top apps in a four-span grid that can be searched. The
 * view is filled at once from lists HomeDataController has stored, then the fragment listens to
 * HomeAppsLoader. Version changes there send network requests whose callbacks read and write this
 * fragment's package-visible fields: adapter, appController, columnCount and version. columnCount
 * mirrors the sort switch in SettingsStore and is passed to the adapter on every rebuild except
 * while a search query is active. filterApps needs onCreateView to have set settingsStore.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.SettingsStore;
import com.lorbevel.browser.activity.QuickAccess.loader.HomeAppsListener;
import com.lorbevel.browser.activity.QuickAccess.loader.HomeAppsLoader;
import com.lorbevel.browser.beans.AppItemBean;
import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.micromaxinfo.browser.R;

import java.util.ArrayList;
import java.util.List;

public class TopAppsFragment extends Fragment implements SearchView.OnQueryTextListener, HomeAppsListener {
    /**
     * 1 when the sort switch is on and 0 when it is off; setTwoColumnMode stores the switch so the
     * two stay in agreement.
     */
    int columnCount;
    HomeDataController appController;
    TopAppsAdapter adapter = null;
    HomeAppsLoader homeAppsLoader = null;
    String TAG = TopAppsFragment.class.getName();
    RecyclerView recyclerView;
    View rootView;
    /**
     * Set from the newer version in onVersionChanged and saved by TopAppsCallback once top apps
     * load with error code 0.
     */
    VersionBean.TableVersion version;
    private SettingsStore settingsStore;
    private GridLayoutManager gridLayoutManager;


    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.top_apps_layouts, viewGroup, false);
        this.rootView = inflate;
        this.appController = HomeDataController.getInstance(getContext());
        this.settingsStore=SettingsStore.getInstance(getContext());
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.recyclerView);
        gridLayoutManager = new GridLayoutManager(getContext(), 4);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        this.adapter = new TopAppsAdapter(getContext(), gridLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
        if (settingsStore.isSortSwitchStatus())
        {
            this.columnCount = 1;
        }
        else{
            this.columnCount = 0;
        }
        int i = 0;
        List appItems = new ArrayList();
        // Sponsored entries come first and other top apps after, the same order both network
        // callbacks build.
        List list = this.appController.getTopAppsNew(getContext());
        if (list != null && !list.isEmpty()) {
            for (int i2 = 0; i2 < list.size(); i2++) {
                appItems.add(new AppItemBean(AppItemBean.TYPE_SPONSORED_APPS, list.get(i2)));
            }
        }
        List list2 = this.appController.getTopApps(getContext());
        if (list2 != null && !list2.isEmpty()) {
            while (true) {
                int i3 = i;
                if (i3 >= list2.size()) {
                    break;
                }
                appItems.add(new AppItemBean(AppItemBean.TYPE_OTHER_APPS, list2.get(i3)));
                i = i3 + 1;
            }
        }
        // With both stored lists null or empty the adapter is left untouched until a callback
        // delivers.
        if (!appItems.isEmpty()) {
            this.adapter.updateItems(appItems, this.columnCount);
            this.adapter.notifyDataSetChanged();
        }
        this.homeAppsLoader = HomeAppsLoader.getInstance(getContext());
        // The listener is removed in onDestroy rather than onDestroyView, so version changes still
        // reach this fragment while its view is gone.
        this.homeAppsLoader.addListener(this);
        return this.rootView;
    }

    public void onDestroy() {
        if (this.homeAppsLoader != null) {
            this.homeAppsLoader.removeListener(this);
        }
        super.onDestroy();
    }

    public void onDestroyView() {
        if (this.adapter != null) {
            this.adapter.removeAdView();
        }
        super.onDestroyView();
    }

    @Override
    public void onFetchFinished() {
    }

    public void onPause() {
        super.onPause();
    }

    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        // Each time the fragment becomes visible while attached, filterApps("") drops any search
        // and rebuilds with the stored column mode.
        if (z) {
            if (getActivity() != null)
            {
                filterApps("");
            }
        }
    }

    @Override
    public void onVersionChanged(VersionBean.TableVersion tableVersion, VersionBean.TableVersion tableVersion2) {
        this.version = tableVersion2;
        // getTaVersion and getTanVersion must be non-null on both versions. For example, top-apps
        // versions "3" and "4" send a top-apps request even when items are shown, while equal
        // versions send it only if the adapter has no items. The news check below is independent,
        // so one change can send both requests.
        boolean taVersionChanged = !tableVersion.getTaVersion().equals(tableVersion2.getTaVersion());

        // Reload top apps when their version changed or nothing is shown yet
        if (taVersionChanged || this.adapter == null || this.adapter.appItems == null || this.adapter.appItems.size() == 0) {

            TopAppsCallback topAppsCallback = new TopAppsCallback(this);
            this.appController.requestTopApps(topAppsCallback, settingsStore.getCustomerName());
        }
        if (tableVersion.getTanVersion().equals(tableVersion2.getTanVersion()) && this.adapter != null && this.adapter.appItems != null && this.adapter.appItems.size() != 0) {
            return;
        }

        TopAppsNewCallback topAppsNewCallback = new TopAppsNewCallback(this);
        this.appController.requestNews(topAppsNewCallback, settingsStore.getCustomerName());

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A submitted query refilters, and the result is always true.
        filterApps(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String str) {
        // Returning false means typing alone never filters; only a submitted query does.
        return false;
    }

    public boolean filterApps(String query){
        // An empty query restores the column mode from the setting. A non-empty one rebuilds with
        // 0 and then filters, and Filter.filter works asynchronously, so the adapter updates after
        // this returns. The result is always true.
        if(query.isEmpty()){
            if (settingsStore.isSortSwitchStatus())
            {
                this.columnCount = 1;
            }
            else{
                this.columnCount = 0;
            }
            if(adapter != null) {
                adapter.rebuildItems(columnCount);
                adapter.notifyDataSetChanged();
            }
        }
        else {
            if(adapter != null) {
                adapter.rebuildItems(0);
                adapter.getFilter().filter(query);
            }
        }
        return  true;
    }

    public void setTwoColumnMode(boolean twoColumnMode){
        // settingsStore is fetched here when onCreateView has not run yet, and the switch is saved
        // before rebuilding so later filterApps calls read the new mode.
        if (settingsStore == null) {
            settingsStore = SettingsStore.getInstance(getContext());
        }
        settingsStore.setSortSwitchStatus(twoColumnMode);
        if (twoColumnMode) {
            this.columnCount = 1;
        } else {
            this.columnCount = 0;
        }
        if(adapter != null)
        {
            adapter.rebuildItems(columnCount);
            adapter.notifyDataSetChanged();

        }

    }
}
