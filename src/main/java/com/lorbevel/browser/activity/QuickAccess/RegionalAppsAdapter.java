/*
 * Lists the regional quick-access apps for the stored new city and opens the chosen one in the
 * browser through the hosting BrowserCallbacks. The list is read once, in the constructor. Each
 * click closes the optional dialog, opens the site either in a web view or as a plain URL, may
 * show an interstitial and logs an analytics event. showAllLayout chooses between two row layouts,
 * and AppViewHolder binds the same two views in both.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.FirebaseEvents;
import app.cache.SettingsStore;
import browser.tabs.ui.BrowserCallbacks;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.lorbevel.browser.activity.ads.AdManager;
import com.lorbevel.browser.beans.HomeAppsBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.micromaxinfo.browser.R;

import java.util.ArrayList;
import java.util.List;

public class RegionalAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced in the constructor with the controller's list for the current city; getItemCount
     * still allows null.
     */
    List<HomeAppsBean.QuickAccess> quickAccessList = new ArrayList<>();
    Dialog dialog;
    Context context;
    private LayoutInflater inflater;
    private BrowserCallbacks browserListener;
    private HomeDataController browserController;
    private SettingsStore preferenceStore;
    /**
     * True selects the see-all row layout, false the home list row.
     */
    boolean showAllLayout;

    /**
     * The context must implement BrowserCallbacks because it is cast here. City changes after
     * construction are not picked up until a new adapter is created.
     */
    public RegionalAppsAdapter(Context context, Dialog dialog, boolean showAllLayout) {
        this.dialog = dialog;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.browserListener = (BrowserCallbacks) context;
        this.browserController = HomeDataController.getInstance(context);
        this.preferenceStore = SettingsStore.getInstance(context);
        quickAccessList = browserController.getHomeAppsByState(preferenceStore.getNewCityName());
        this.showAllLayout = showAllLayout;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HomeAppsBean.QuickAccess item = quickAccessList.get(position);

        AppViewHolder appHolder = (AppViewHolder) holder;
        appHolder.titleView.setText(item.getTitle().trim());

        String imageURL = item.getImageURL();
        // With no image URL, the Glide request is cleared and the drawable set to null, so a
        // recycled row does not keep the previous app's icon.
        if (imageURL != null) {
            DrawableTypeRequest<String> requestBuilder = Glide.with(context).load(imageURL);
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
            requestBuilder.into(appHolder.iconView);
        } else {
            Glide.clear(appHolder.iconView);
            appHolder.iconView.setImageDrawable(null);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String launchURL = item.getLaunchURL();
                String title = item.getTitle();
                // These Integer values are unboxed in the comparisons and calls below, so every
                // app field is expected to be non-null.
                Integer launch_intent = item.getLaunch_intent();
                Integer multimedia = item.getMultimedia();
                Integer videoFullScreen = item.getVideoFullScreen();
                Integer multiWindows = item.getMultiWindows();
                Integer swipe_refresh = item.getSwipe_refresh();
                boolean bannerAd = item.getBanner_ad() == 1;
                Integer webview_status = item.getWebview_status();
                // The dialog closes before navigation starts; the adapter can also be used without
                // one.
                if (dialog != null)
                    dialog.dismiss();

                // Status 1 opens the app in the site view with its launch, media and banner
                // options; any other value opens a plain URL with a smaller option set.
                if (webview_status == 1) {
                    browserListener.openSite(launchURL, title, false, false, false, launch_intent,
                            multimedia, videoFullScreen, multiWindows, swipe_refresh, false, bannerAd);
                } else {
                    browserListener.openUrl(launchURL, false, false,
                            multimedia, videoFullScreen, swipe_refresh);
                }
                // Any non-zero value asks the ad manager for a delayed interstitial after the page
                // is opened.
                if (item.getInterstitial_ad() != 0) {
                    AdManager.getInstance(context).showInterstitialDelayed(context);
                }

                // The analytics label joins state name and title, e.g. "Goa-News", with -1 as the
                // position.
                FirebaseEvents.logSelectContent(-1, item.getStateName() + "-" + title, "Browser_Regional");
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = null;

        // Both layouts must contain the two view ids that AppViewHolder looks up.
        if (showAllLayout) {
            rowView = inflater.inflate(R.layout.see_all_default_item_layout, parent, false);
        }else {
            rowView = inflater.inflate(R.layout.home_regional_apps_list_item, parent, false);
        }
        return new AppViewHolder(rowView);
    }

    @Override
    public int getItemCount() {
        if (quickAccessList != null) {
            return quickAccessList.size();
        }
        return 0;
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;

        public AppViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.home_apps_text);
            iconView = (ImageView) itemView.findViewById(R.id.home_apps_default_img_id);
        }
    }
}
