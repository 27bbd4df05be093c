/*
 * Lists either campaigns or carousels in a one-column grid, choosing between them with the
 * scan-did value from SettingsStore. At creation it fills the adapter from data HomeDataController
 * already holds. It then registers with CampaignLoader so later deliveries replace what is shown,
 * skipping any delivery whose chosen list is null or empty. Leaving the activity detaches the
 * adapter's ad views and unregisters from the loader.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.SettingsStore;
import app.util.AppUtils;
import com.lorbevel.browser.activity.QuickAccess.loader.CampaignDataListener;
import com.lorbevel.browser.activity.QuickAccess.loader.CampaignLoader;
import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.ScandidBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.micromaxinfo.browser.R;

import java.util.ArrayList;
import java.util.List;

public class CampaignActivity extends AppCompatActivity implements CampaignDataListener {

    private HomeDataController homeDataController;
    private GridLayoutManager layoutManager;
    List<CampaignBean.CampaignData> campaigns = null;
    RecyclerView recyclerView;
    QuickAccessAdapter adapter = null;
    private Toolbar toolbar;
    private LinearLayout backButton;
    private String TAG = CampaignActivity.class.getName();
    CampaignLoader campaignLoader = null;
    List<ScandidBean.CarouselList> carousels = null;
    /**
     * 0 selects campaigns and any other value carousels; it keeps 0 when reading the setting
     * throws ClassCastException, so campaigns are the fallback.
     */
    private int campaignType = 0;
    SettingsStore settingsStore;

    @Override
    public void onCampaignDataLoaded(List<CampaignBean.CampaignData> camps, List<ScandidBean.CarouselList> cars) {
        // campaignType picks campaigns or carousels; when the picked list is null or empty the
        // adapter keeps what it already shows. The campaigns field is refilled in place rather than replaced.
        if (campaignType == 0 && camps != null && !camps.isEmpty()) {
            if (campaigns == null) {
                campaigns = new ArrayList<>();
            }
            campaigns.clear();
            campaigns.addAll(camps);
            adapter.setData(campaigns, null);
            adapter.notifyDataSetChanged();
        } else if (campaignType != 0 && cars != null && !cars.isEmpty()) {
            adapter.setData(null, cars);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign);

        AppUtils.checkSdkVersion();
        getWindow().setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.black));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        backButton = (LinearLayout) toolbar.findViewById(R.id.campaign_back_button);

        recyclerView = (RecyclerView) findViewById(R.id.campaignRecycler);
        homeDataController = HomeDataController.getInstance(CampaignActivity.this);
        campaigns = homeDataController.getCampaigns(CampaignActivity.this);
        settingsStore = SettingsStore.getInstance(this);

        // A span count of 1 makes the grid a single column.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        String tmp = "campaignList " + campaigns;
        adapter = new QuickAccessAdapter(CampaignActivity.this);
        recyclerView.setAdapter(adapter);

        campaignLoader = CampaignLoader.getInstance(CampaignActivity.this);
        // The matching removeListener call is in onDestroy, so each created instance registers
        // once and unregisters once.
        campaignLoader.addListener(this);

        try
        {
             campaignType = settingsStore.getScanDidValue();
        } catch(ClassCastException e)
        {
            e.printStackTrace();
        }

        if(campaignType == 0){
            campaigns = homeDataController.getCampaigns(CampaignActivity.this);
            // getCampaigns and getCarouselList must return non-null lists here, since isEmpty is
            // called on the result directly; an empty result leaves the adapter without data until
            // the loader delivers.
            if (!campaigns.isEmpty()) {
                adapter.setData(campaigns, null);
                adapter.notifyDataSetChanged();
            }
        }else {
            // Carousels are kept in their own field; the campaigns field holds whatever
            // getCampaigns returned in both modes.
            carousels = homeDataController.getCarouselList(CampaignActivity.this);
            if (!carousels.isEmpty()) {
                adapter.setData(null, carousels);
                adapter.notifyDataSetChanged();
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both steps run before super.onDestroy, and each is null-checked so an activity that
        // stopped part-way through onCreate can still be torn down.
        if (adapter != null) {
            adapter.detachAdViews();
        }
        if (campaignLoader != null) {
            campaignLoader.removeListener(this);
        }
        super.onDestroy();
    }
}
