/*
 * Shows a list of service tiles, first from the local database and then refreshed from the server
 * when the services table version changes. The fragment registers with HomeAppsLoader as a version
 * listener, and a swipe-to-refresh triggers a version fetch. onVersionChanged compares the old and
 * new service versions and, when they differ, requests the services list with a
 * ServicesResponseCallback. That callback reads this fragment's package-private controller,
 * adapter, refreshLayout and tableVersion fields, so these are shared state.
 */
package com.lorbevel.browser.activity.QuickAccess.services;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorbevel.browser.activity.QuickAccess.QuickAccessDataLoader;
import com.lorbevel.browser.activity.QuickAccess.loader.HomeAppsListener;
import com.lorbevel.browser.activity.QuickAccess.loader.HomeAppsLoader;
import com.lorbevel.browser.beans.ServicesBean;
import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.micromaxinfo.browser.R;

import java.util.List;

import app.cache.DatabaseHelper;
import app.cache.SettingsStore;

public class ServicesFragment extends Fragment implements HomeAppsListener {

    RecyclerView recyclerView;
    HomeDataController controller;
    ServicesGridAdapter adapter;
    /**
     * The listener is added in onCreateView and removed in onDestroy.
     */
    HomeAppsLoader versionWatcher = null;
    SettingsStore dataManager;
    String logTag = ServicesFragment.class.getName();
    /**
     * Holds the version from the latest onVersionChanged. The response callback saves it only
     * after a successful, non-empty update.
     */
    VersionBean.TableVersion tableVersion;
    SwipeRefreshLayout refreshLayout;
    Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_service_new, container, false);
        recyclerView = rootView.findViewById(R.id.sr_recyclerview);
        controller = HomeDataController.getInstance(getContext());
        dataManager = SettingsStore.getInstance(getContext());
        context = getContext();
        refreshLayout = rootView.findViewById(R.id.serviceContainer);
        adapter = new ServicesGridAdapter(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        versionWatcher = HomeAppsLoader.getInstance(getContext());
        versionWatcher.addListener(this);
        // Cached services are shown right away. A null or empty result leaves the adapter empty
        // until the server responds.
        List<ServicesBean.DataBean> servicesBeans = DatabaseHelper.getInstance(getContext()).getServices();
        if (servicesBeans != null && !servicesBeans.isEmpty()) {
            adapter.setData(servicesBeans);
            adapter.notifyDataSetChanged();
        }


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh fetches only version data; the spinner is stopped later by
                // onVersionChanged or the response callback.
                new QuickAccessDataLoader(context).fetchVersion(false, true, false, false);
            }
        });


        return rootView;
    }

    @Override
    public void onDestroy() {
        if (versionWatcher != null) {
            // Unregisters this fragment so the loader no longer calls it.
            versionWatcher.removeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onVersionChanged(VersionBean.TableVersion oldVersion, VersionBean.TableVersion newVersion) {
        this.tableVersion = newVersion;
        // Stops the spinner as soon as any version arrives, even when no new request follows.
        refreshLayout.setRefreshing(false);
        // Only the services version is compared; equal values skip the request and the cached list
        // stays.
        if (!oldVersion.getSrVersion().equals(newVersion.getSrVersion())) {
            ServicesResponseCallback apiResponseCallback = new ServicesResponseCallback(this);
            // Passes the stored customer name along with the callback that applies the result.
            controller.requestHomeApps(apiResponseCallback, dataManager.getCustomerName());
        }
    }

    @Override
    public void onFetchFinished() {
    }
}
