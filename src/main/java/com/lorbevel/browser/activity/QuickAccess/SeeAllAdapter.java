/*
 * Shows, inside a dialog, a grid of the quick-access apps for one category and opens the tapped
 * one as a web app. The constructor loads the category's list once from HomeDataController and
 * reads the stored ad id. onBindViewHolder fills each cell's title and icon through Glide. A click
 * dismisses the dialog, hands the launch URL and the item's display flags to the hosting context
 * through BrowserCallbacks, and logs two analytics events.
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
import browser.tabs.ui.BrowserCallbacks;
import app.cache.SettingsStore;

import com.lorbevel.browser.beans.TopAppsBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.micromaxinfo.browser.R;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class SeeAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Dialog dialog;
    Context context;
    /**
     * Replaced in the constructor by the controller's result, which may be null; getItemCount
     * treats null as zero items.
     */
    List<TopAppsBean.QuickAccess> quickAccessList = new ArrayList<>();
    private LayoutInflater inflater;
    private BrowserCallbacks browserCallbacks;
    private HomeDataController topAppsController;
    private SettingsStore prefs;
    /**
     * Read once at construction, so a later change to the stored id is not picked up by an open
     * dialog.
     */
    private String userAaid;

    private String tag = SeeAllAdapter.class.getSimpleName();

    public SeeAllAdapter(Context context, Dialog dialog, String category) {
        this.dialog = dialog;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The context must implement BrowserCallbacks; any other context makes this cast throw
        // ClassCastException at construction.
        browserCallbacks = (BrowserCallbacks) context;
        topAppsController = HomeDataController.getInstance(context);
        prefs = SettingsStore.getInstance(context);
        // The list is fixed for the adapter's lifetime; nothing here reloads it, so new category
        // data needs a new adapter.
        quickAccessList = topAppsController.getTopAppsByCategory(category);
        userAaid = prefs.getFacebookAdId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.see_all_default_item_layout, parent, false);
        return new SeeAllViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TopAppsBean.QuickAccess accessLists = quickAccessList.get(position);
        final SeeAllViewHolder seeAllViewHolder = (SeeAllViewHolder) holder;
        seeAllViewHolder.titleView.setText(accessLists.getTitle().trim());

        String imageUrl = accessLists.getImageURL();
        // A missing URL goes to the else branch, where Glide.clear cancels any load still pending
        // for the previous item on this recycled view, so a stale icon cannot arrive late.
        if (imageUrl != null) {
            DrawableTypeRequest<String> drawableRequest = Glide.with(context)
                    .load(imageUrl);
            drawableRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
            drawableRequest.into(((ImageView) seeAllViewHolder.imageView));
        } else {
            Glide.clear(seeAllViewHolder.imageView);
            seeAllViewHolder.imageView.setImageDrawable(null);
        }

        // The listener captures this position's bean, and each rebind replaces it, so a recycled
        // cell always launches the item it shows.
        seeAllViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String launchUrl = accessLists.getLaunchURL();
                String titleNew = accessLists.getTitle();
                String imgUrl = accessLists.getImageURL();
                String color_code = accessLists.getBackground_color();
                Integer interstitial_startAd = accessLists.getInterstitial_startAd();
                Integer interstitial_closeAd = accessLists.getInterstitial_closeAd();
                Integer landscapeMode = accessLists.getLandscape();
                Integer multimediaCarousal = accessLists.getMultimedia();
                Integer fullScreenBanner = accessLists.getVideoFullScreen();
                Integer swipeView = accessLists.getSwipe_refresh();
                // The match is exact and case-sensitive; on a match, a launch URL ending in ?q=1
                // becomes ?q=1&aaid= followed by the stored id.
                if (titleNew.equals("FaceBook")) {
                    String aaid = "&aaid=";
                    launchUrl = launchUrl.concat(aaid + userAaid);
                }

                // Dismissing before opening keeps the dialog from staying over the web app; the
                // isShowing check skips a dialog that is already closed.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                browserCallbacks.openWebApp(launchUrl, titleNew, imgUrl, interstitial_startAd, interstitial_closeAd, color_code, landscapeMode, multimediaCarousal, fullScreenBanner, swipeView);

                // Each launch logs two events: one named after the app title and one shared
                // summary event.
                FirebaseEvents.logSelectContent(-1, titleNew, "Apps");
                FirebaseEvents.logSelectContent(-1, "App_Launches", "Summary");
            }
        });
    }

    @Override
    public int getItemCount() {
        if (quickAccessList != null)
            return quickAccessList.size();
        return 0;
    }

    //ViewHolder for AppViews
    public class SeeAllViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView imageView;

        public SeeAllViewHolder(View inflatedView) {
            super(inflatedView);
            titleView = (TextView) inflatedView
                    .findViewById(R.id.home_apps_text);
            imageView = (ImageView) inflatedView
                    .findViewById(R.id.home_apps_default_img_id);
        }
    }

}
