/*
 * Hosts the quick-services screen. onCreateView shows cached services, campaigns and carousel
 * entries from HomeDataController through a QuickAccessGridAdapter and registers the fragment with
 * the version and campaign loaders. A swipe refresh asks QuickAccessDataLoader to fetch versions.
 * onVersionChanged then requests fresh services, handled by ServicesCallback, when the services
 * version changed, and reloads campaigns when the campaign version changed or the stored flag
 * equals 1. onCampaignDataLoaded hands the adapter either campaigns or carousel entries, with null
 * for the other, and rewrites the cache to match.
 */
package com.lorbevel.browser.activity.QuickAccess;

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

import app.cache.SettingsStore;
import browser.tabs.ui.BrowserCallbacks;
import com.lorbevel.browser.activity.QuickAccess.loader.CampaignDataListener;
import com.lorbevel.browser.activity.QuickAccess.loader.CampaignLoader;
import com.lorbevel.browser.activity.QuickAccess.loader.CarouselLoader;
import com.lorbevel.browser.activity.QuickAccess.loader.HomeAppsListener;
import com.lorbevel.browser.activity.QuickAccess.loader.HomeAppsLoader;
import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.QuickServicesBean;
import com.lorbevel.browser.beans.ScandidBean;
import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.micromaxinfo.browser.R;

import java.util.ArrayList;
import java.util.List;

public class QuickServicesFragment extends Fragment implements HomeAppsListener, CampaignDataListener {

    /**
     * These fields are package-private because ServicesCallback reads and writes them directly.
     */
    RecyclerView recyclerView;
    Context context;
    SwipeRefreshLayout swipeRefreshLayout;
    HomeDataController controller;
    SettingsStore preferenceStore;
    List<QuickServicesBean.QuickAccess> quickAccessList;
    QuickAccessGridAdapter adapter = null;
    HomeAppsLoader versionChecker = null;
    CarouselLoader carouselLoader = null;
    CampaignLoader campaignLoader = null;
    /**
     * Held so ServicesCallback can save this version once new services have been stored.
     */
    VersionBean.TableVersion tableVersion;
    /**
     * carouselListFiltered keeps only the carousel entries whose type is "All", which are the only
     * ones shown.
     */
    List<ScandidBean.CarouselList> carouselList = null, carouselListFiltered = null;
    List<CampaignBean.CampaignData> campaignList = null;
    String logTag = QuickServicesFragment.class.getName();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.quickservices_fragment, container, false);
        controller = HomeDataController.getInstance(getContext());
        preferenceStore = SettingsStore.getInstance(getContext());
        BrowserCallbacks cb = (BrowserCallbacks) getActivity();
        context = getContext();
        swipeRefreshLayout = view.findViewById(R.id.serviceContainer);
        recyclerView = view.findViewById(R.id.commonRecyclerview);
        adapter = new QuickAccessGridAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);


        // The loaders are shared instances, so the listeners registered here must be removed in
        // onDestroy.
        versionChecker = HomeAppsLoader.getInstance(getContext());
        versionChecker.addListener(this);

        campaignLoader = CampaignLoader.getInstance(getContext());
        campaignLoader.addListener(this);
        quickAccessList = controller.getQuickServices(getContext());
        campaignList = controller.getCampaigns(getContext());
        carouselList = controller.getCarouselList(getContext());
        // For example, cached entries of types "All", another type, and "All" leave two entries in
        // the filtered list.
        if (carouselList != null && !carouselList.isEmpty()) {
            carouselListFiltered = new ArrayList<>();
            for (int j = 0; j < carouselList.size(); j++) {
                if (carouselList.get(j).getType().equals("All")) {
                    carouselListFiltered.add(carouselList.get(j));
                }
            }
        }
        // Nothing is bound while there are no cached services, even when campaigns or carousel
        // entries are cached.
        if (!quickAccessList.isEmpty()) {
            adapter.setData(quickAccessList, campaignList,carouselListFiltered);
            adapter.notifyDataSetChanged();
        }

        //Swipe to refresh
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Results arrive later through the listener methods and ServicesCallback, and
                // those are what stop the refresh spinner.
                new QuickAccessDataLoader(context).fetchVersion(false, true, false,false);
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        // Removing this fragment from the shared loaders keeps them from calling back into a
        // destroyed fragment.
        if (carouselLoader != null) carouselLoader.removeListener(this);
        if (versionChecker != null) versionChecker.removeListener(this);
        if (campaignLoader != null) campaignLoader.removeListener(this);

        super.onDestroy();
    }

    @Override
    public void onFetchFinished() {
    }

    @Override
    public void onVersionChanged(VersionBean.TableVersion oldTableVersion, VersionBean.TableVersion newTableVersion) {
        tableVersion = newTableVersion;
        swipeRefreshLayout.setRefreshing(false);
        // Only a changed services version triggers a network request. Its response is handled by
        // ServicesCallback, which parses it as a services list.
        if (!oldTableVersion.getQsVersion().equals(newTableVersion.getQsVersion())) {
            ServicesCallback rspCb = new ServicesCallback(this);
            controller.requestCarousel(rspCb,preferenceStore.getCustomerName());
        }

        if (!oldTableVersion.getCmVersion().equals(newTableVersion.getCmVersion())) {
            campaignLoader.load();
        } else {
            // When the campaign version is unchanged, campaigns are still reloaded if the stored
            // flag equals 1.
            if(preferenceStore.getScanDidValue() == 1){
                campaignLoader.load();
            }
        }


    }


    //After fetching data, if list is not empty then update UI
    @Override
    public void onCampaignDataLoaded(List<CampaignBean.CampaignData> campaignListData,List<ScandidBean.CarouselList> filteredList) {
        swipeRefreshLayout.setRefreshing(false);
        // Non-empty campaign data takes precedence: it replaces both cached banner kinds with the
        // campaigns, and the adapter is given no carousel list, so only the campaign pager is
        // shown.
        if (campaignListData != null && !campaignListData.isEmpty()) {

            if (campaignList != null) {
                campaignList.clear();
            }

            campaignList = new ArrayList<>(campaignListData);
            if (carouselListFiltered != null) carouselListFiltered.clear();
            controller.clearCarousel(getContext());
            controller.clearCampaigns(getContext());
            controller.saveCampaigns(getContext(), campaignListData);
            adapter.setData(quickAccessList, campaignList,null);
            adapter.notifyDataSetChanged();

        } else if (filteredList != null && !filteredList.isEmpty()) {

            if (campaignList != null) campaignList.clear();
            if (carouselListFiltered != null) carouselListFiltered.clear();
            carouselListFiltered = new ArrayList<>();
            controller.clearCarousel(getContext());
            controller.clearCampaigns(getContext());

            // The whole received list is cached, but only entries of type "All" are shown. For
            // example, three entries with one of type "All" give a single carousel page.
            controller.saveCarousel(getContext(), filteredList);
            for (int j=0;j<filteredList.size();j++){
                if(filteredList.get(j).getType().equals("All")){
                    carouselListFiltered.add(filteredList.get(j));
                }
            }

            if (carouselListFiltered != null && !carouselListFiltered.isEmpty()) {
                adapter.setData(quickAccessList, null,carouselListFiltered);
                adapter.notifyDataSetChanged();
            }
        }


    }
}
