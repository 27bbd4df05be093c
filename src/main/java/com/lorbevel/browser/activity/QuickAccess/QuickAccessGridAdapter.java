/*
 * Builds the quick-access home list as a vertical RecyclerView of rows. setData turns the
 * campaign, carousel and services lists into row objects: one BannerItem for each non-empty banner
 * source, followed by one GridItem. Row class decides view type, and onCreateViewHolder inflates
 * either a pager row or a grid row to match. onBindViewHolder fills a pager row with a fresh
 * BannerPagerAdapter and a grid row with a two-column QuickServicesAdapter. Callers call setData
 * and then notifyDataSetChanged.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import browser.tabs.ui.BrowserCallbacks;
import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.QuickServicesBean;
import com.lorbevel.browser.beans.ScandidBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.google.android.material.tabs.TabLayout;
import com.micromaxinfo.browser.R;

import java.util.ArrayList;
import java.util.List;

public class QuickAccessGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<QuickServicesBean.QuickAccess> quickAccessList = new ArrayList<>();
    /**
     * The banner lists stay null until setData receives non-empty data for them.
     */
    List<ScandidBean.CarouselList> carouselList = null;
    List<CampaignBean.CampaignData> campaignList = null;
    List<Object> items = null;
    private LayoutInflater inflater;
    private Context context;
    private HomeDataController controller;

    public QuickAccessGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        BrowserCallbacks callback = (BrowserCallbacks) context;
        controller = HomeDataController.getInstance(this.context);
    }

    /**
     * The services list is copied unconditionally, so a null argument throws NullPointerException
     * from the ArrayList constructor.
     */
    public void setData(List<QuickServicesBean.QuickAccess> quickAccessListData, List<CampaignBean.CampaignData> campaignListData, List<ScandidBean.CarouselList> carouselListData) {
        if (quickAccessList != null) {
            quickAccessList.clear();
        }

        quickAccessList = new ArrayList<>(quickAccessListData);

        if (campaignList != null) campaignList.clear();
        // As in BannerPagerAdapter, an empty or null argument leaves the previous campaign list
        // cleared instead of replaced.
        if (campaignListData != null && !campaignListData.isEmpty()) {
            campaignList = new ArrayList<>(campaignListData);
        }

        if (carouselList != null) carouselList.clear();
        if (carouselListData != null && !carouselListData.isEmpty()) {
            carouselList = new ArrayList<>(carouselListData);
        }

        // Banner rows for campaigns and carousel, followed by the services grid
        List<Object> rows = new ArrayList<>();
        // For example, 2 campaigns, no carousel entries and 8 services give two rows: a campaign
        // banner row and a grid of 8 tiles. When both banner sources are non-empty they appear as
        // two separate pagers, campaigns first.
        if (campaignList != null && !campaignList.isEmpty()) {
            rows.add(new BannerItem(campaignList, null));
        }
        if (carouselList != null && !carouselList.isEmpty()) {
            rows.add(new BannerItem(null, carouselList));
        }
        rows.add(new GridItem(quickAccessList));
        List<Object> list = new ArrayList<>(rows);
        if (!list.isEmpty()) {
            if (items != null) {
                items.clear();
            }

            items = new ArrayList<>(list);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // These values must match the cases in onCreateViewHolder: 1 is the services grid and 0 is
        // a banner pager.
        if (items.get(position) instanceof GridItem) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof PagerViewHolder) {
            PagerViewHolder pagerViewHolder = (PagerViewHolder) holder;
            BannerItem bannerItem = (BannerItem) items.get(position);
            // A new pager adapter is built on every bind, so a recycled row always shows the pages
            // of the row now being bound.
            BannerPagerAdapter adapter = new BannerPagerAdapter(context);
            adapter.setData(bannerItem.campaignList, bannerItem.carouselList);
            pagerViewHolder.viewPager.setAdapter(adapter);
            // The values are in pixels. Side padding with clipping disabled lets neighbouring
            // banner pages show at the edges, and the page margin separates them.
            pagerViewHolder.viewPager.setPadding(32, 0, 32, 0);
            pagerViewHolder.viewPager.setClipChildren(false);
            pagerViewHolder.viewPager.setClipToPadding(false);
            pagerViewHolder.viewPager.setPageMargin(16);
            // The dot indicator follows the pager, and passing true keeps the dots in step when
            // the adapter's page count changes.
            pagerViewHolder.tabLayout.setupWithViewPager(pagerViewHolder.viewPager, true);

        } else if (holder instanceof GridViewHolder) {
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            GridItem gridItem = (GridItem) items.get(position);

            QuickServicesAdapter adapter = new QuickServicesAdapter(context);
            // Two spans lay the service tiles out in two columns. Auto-measure lets the nested
            // grid size itself to its content inside the outer list.
            RecyclerView.LayoutManager manager = new GridLayoutManager(context,2);
            manager.setAutoMeasureEnabled(true);
            gridViewHolder.gridRecyclerView.setLayoutManager(manager);

            gridViewHolder.gridRecyclerView.setAdapter(adapter);
            List<QuickServicesBean.QuickAccess> list = gridItem.quickAccessList;
            if (adapter.quickAccessList != null) adapter.quickAccessList.clear();
            // The tile list is assigned directly after the adapter is attached, so
            // notifyDataSetChanged is needed for the grid to draw it.
            adapter.quickAccessList = new ArrayList<>(list);
            adapter.notifyDataSetChanged();

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only types 0 and 1 are produced by getItemViewType, so one of the cases always assigns
        // the holder.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                View view = inflater.inflate(R.layout.service_view_pager_layout, parent, false);
                holder = new PagerViewHolder(view);
                break;
            case 1:
                View view1 = inflater.inflate(R.layout.service_grid_view_item, parent, false);
                holder = new GridViewHolder(view1);
                break;

        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;

    }

    public class PagerViewHolder extends RecyclerView.ViewHolder {

        ViewPager viewPager;
        TabLayout tabLayout;

        public PagerViewHolder(View view) {
            super(view);
            viewPager = view.findViewById(R.id.imageViewPager);
            tabLayout = view.findViewById(R.id.tabDots);
        }
    }

    public class GridViewHolder extends RecyclerView.ViewHolder {

        RecyclerView gridRecyclerView;

        public GridViewHolder(View view) {
            super(view);
            gridRecyclerView = view.findViewById(R.id.grid_recyclerview);
        }
    }

    /**
     * setData fills only one of the two lists for each banner row and leaves the other null, which
     * BannerPagerAdapter.setData treats as empty.
     */
    public static class BannerItem {


        List<ScandidBean.CarouselList> carouselList = null;
        List<CampaignBean.CampaignData> campaignList = null;

        public BannerItem(List<CampaignBean.CampaignData> campaignList, List<ScandidBean.CarouselList> carouselList) {
            this.campaignList = campaignList;
            this.carouselList = carouselList;
        }
    }

    public static class GridItem {

        List<QuickServicesBean.QuickAccess> quickAccessList;

        public GridItem(List<QuickServicesBean.QuickAccess> quickAccessList) {
            this.quickAccessList = quickAccessList;
        }
    }


}
