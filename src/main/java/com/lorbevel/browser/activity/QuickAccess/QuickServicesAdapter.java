/*
 * Shows quick-access services as image tiles and handles taps on them. Each bind loads the tile
 * image with Glide and sets a click handler. The handler reads the tapped service's flags, logs
 * the selection and may show a delayed interstitial. It then opens the service's launch URL
 * through the BrowserCallbacks host or, when that URL is empty, loads the service's subcategories
 * from the local database and shows them in a SubcategoryFragment. QuickAccessGridAdapter assigns
 * quickAccessList directly before calling notifyDataSetChanged.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.FirebaseEvents;
import app.cache.DatabaseHelper;
import browser.tabs.ui.BrowserCallbacks;
import com.lorbevel.browser.activity.ads.AdManager;
import com.lorbevel.browser.beans.QuickServicesBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.micromaxinfo.browser.R;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class QuickServicesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<QuickServicesBean.QuickAccess> quickAccessList = new ArrayList<>();
    /**
     * The click handler sets these fields and openSubcategoryFragment reads them, so they always
     * describe the most recently tapped service.
     */
    List<QuickServicesBean.QuickAccess.SubcategoryBean> subcategoryList = new ArrayList<>();
    LayoutInflater inflater;
    Context context;
    HomeDataController controller;
    private BrowserCallbacks callback;
    String bigImageUrl;
    Integer webViewStatus,swipeRefresh;

    public QuickServicesAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        callback = (BrowserCallbacks) context;
        controller = HomeDataController.getInstance(this.context);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // onCreateViewHolder only ever creates ImageViewHolder, so this cast always holds.
        ImageViewHolder holder = (ImageViewHolder) viewHolder;
        String imageUrl = quickAccessList.get(i).getImageURL();
        if (imageUrl != null) {
            DrawableTypeRequest<String> request = Glide.with(context).load(imageUrl);
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            request.crossFade();
            request.into(holder.imageView);
        } else {
            Glide.clear(holder.imageView);
            holder.imageView.setImageDrawable(null);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler reads the list at the position captured when the tile was bound.
                String launchURL = quickAccessList.get(i).getLaunchURL();
                String title = quickAccessList.get(i).getTitle();
                Integer launchIntent = quickAccessList.get(i).getLaunch_intent();
                Integer multimedia = quickAccessList.get(i).getMultimedia();
                Integer videoFullScreen = quickAccessList.get(i).getVideoFullScreen();
                Integer multiWindows = quickAccessList.get(i).getMultiWindows();
                swipeRefresh = quickAccessList.get(i).getSwipe_refresh();
                // Each ad flag is true only when the stored value is exactly 1.
                boolean bannerAd = quickAccessList.get(i).getBanner_ad()  == 1;
                boolean interstitialOnStart = quickAccessList.get(i).getInterstitial_ad_OnStart()  == 1;
                boolean interstitialOnClose = quickAccessList.get(i).getInterstitial_ad_OnClose()  == 1;
                webViewStatus = quickAccessList.get(i).getWeb_view_status();
                FirebaseEvents.logSelectContent(quickAccessList.get(i).getID(),title,"ServicesNew");
                // Any non-zero start flag shows the delayed interstitial here, while the flag
                // passed to openSite is true only when it is exactly 1.
                if(quickAccessList.get(i).getInterstitial_ad_OnStart()  != 0) {
                    AdManager.getInstance(context).showInterstitialDelayed(context);
                }
                // An empty launch URL marks a service that opens a subcategory screen instead of a
                // site.
                if (launchURL.isEmpty()) {
                    Integer cId = quickAccessList.get(i).getID();
                    bigImageUrl = quickAccessList.get(i).getBig_default_image_url();
                    try {
                        ArrayList<QuickServicesBean.QuickAccess.SubcategoryBean> subcategories =
                                (ArrayList) DatabaseHelper.getInstance(context).getSubcategories(cId);
                        List<QuickServicesBean.QuickAccess.SubcategoryBean> subcategoryBean = new ArrayList<>();


                        for (QuickServicesBean.QuickAccess.SubcategoryBean data : subcategories) {
                            subcategoryBean.add(data);
                        }
                        subcategoryList = subcategoryBean;
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    openSubcategoryFragment();
                } else {
                    // A status of 1 opens the URL with the service's own site settings; any other
                    // value hands it to openUrl with fewer options.
                    if (webViewStatus == 1) {
                        callback.openSite(launchURL, title,true, interstitialOnStart,interstitialOnClose,launchIntent,multimedia,videoFullScreen,multiWindows,swipeRefresh,false,bannerAd);
                    } else {
                        callback.openUrl(launchURL,false,false,multimedia,videoFullScreen,swipeRefresh);
                    }
                }

            }
        });
    }

    /**
     * Packs the fields set by the last click into the fragment's arguments. putInt unboxes
     * webViewStatus and swipeRefresh, so this is meant to run only after the click handler has
     * assigned them.
     */
    public void openSubcategoryFragment(){
        Fragment subFragment = new SubcategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SubcategoryList",(Serializable) subcategoryList);
        bundle.putString("BigImageUrl",bigImageUrl);
        bundle.putInt("WebViewStatus",webViewStatus);
        bundle.putInt("SwipeRefresh",swipeRefresh);
        subFragment.setArguments(bundle);
        // The subcategory screen is placed into the quick_access_layout container by the host.
        callback.showFragment(R.id.quick_access_layout, subFragment);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Every tile uses the same layout, so the view type argument is ignored.
        View view = inflater.inflate(R.layout.service_grid_layout, viewGroup, false);
        return new ImageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        if (quickAccessList != null)
            return quickAccessList.size();
        else return 0;

    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.service_imageview);
        }
    }
}
