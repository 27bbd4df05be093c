/*
 * Shows one subcategory screen as a single list: a header image loaded from a URL, one text row
 * per subcategory, then a slot holding a native ad view. setSubcategoryData builds the mixed items
 * list. getItemViewType maps each entry's class to view type 0, 1 or 2, and onCreateViewHolder and
 * onBindViewHolder inflate and fill the matching holder. Tapping a row opens its launch URL
 * through the hosting context's BrowserCallbacks, using openSite or openUrl according to the
 * stored launch type, and logs a Firebase select-content event. The single ad view is fetched in
 * the constructor and moved into whichever ad container is bound; SubcategoryFragment calls
 * removeAdView to detach it when its view is destroyed.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.activity.ads.AdManager;
import com.lorbevel.browser.activity.ads.AdPlacement;
import com.lorbevel.browser.beans.QuickServicesBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.micromaxinfo.browser.R;
import com.dorvero.android.ads.api.VmaxAdView;

import java.util.ArrayList;
import java.util.List;

import app.analytics.FirebaseEvents;
import browser.tabs.ui.BrowserCallbacks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class SubcategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdPlacement {
    private LayoutInflater inflater;
    private Context context;
    private BrowserCallbacks callback;
    /**
     * Mixed-type backing list: a HeaderItem at index 0, then the SubcategoryBean entries, then one
     * AdItem last. It is replaced by a new list on each setSubcategoryData call.
     */
    List<Object> items = new ArrayList<>();
    private HomeDataController controller;
    private List<QuickServicesBean.QuickAccess.SubcategoryBean> subcategories;
    String title = null;
    /**
     * Both are set by setSubcategoryData. windowMode is forwarded to both open callbacks, and
     * launchType decides which callback a row tap uses.
     */
    Integer windowMode, launchType;
    /**
     * The one native ad view shared by every bind of the ad slot. When the ad manager returns
     * null, the slot is bound but stays empty.
     */
    VmaxAdView adView = null;

    public SubcategoryAdapter(Context ctx) {
        context = ctx;
        inflater = LayoutInflater.from(ctx);
        // The context must implement BrowserCallbacks; any other context fails here with
        // ClassCastException.
        callback = (BrowserCallbacks) ctx;
        controller = HomeDataController.getInstance(ctx);
        // The ad is requested once per adapter, with this adapter passed as the placement.
        adView = AdManager.getInstance(context).nextNativeAd(this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ImageViewHolder) {
            // The header's title field carries the image URL, which SubcategoryFragment passes in
            // as the title, so Glide loads it as a URL.
            HeaderItem headerItem = (HeaderItem) items.get(position);
            DrawableTypeRequest<String> imageRequest = Glide.with(context).load(headerItem.title);
            // ALL keeps both the source and the transformed image in the disk cache, so the header
            // can be shown again without another download.
            imageRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
            imageRequest.into(((ImageViewHolder) holder).image);
        } else if (holder instanceof ItemViewHolder) {
            // This cast holds because getItemViewType returned 1 only for SubcategoryBean entries.
            final QuickServicesBean.QuickAccess.SubcategoryBean subcategory = (QuickServicesBean.QuickAccess.SubcategoryBean) items.get(position);
            ((ItemViewHolder) holder).text.setText(subcategory.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String launchUrl = subcategory.getLaunch_url();
                    String title = subcategory.getName();
                    boolean loadJs = true;
                    // Launch type 1 goes through openSite with JavaScript loading on and fixed
                    // flags; any other value, for example 0, takes openUrl. Both read the
                    // windowMode field at tap time, not at bind time.
                    if (launchType == 1) {
                        callback.openSite(launchUrl, title, loadJs, false, false, 1, 0, 0, 0, windowMode, false, false);
                    }
                    else {
                        callback.openUrl(subcategory.getLaunch_url(), false, false, 0, 0, windowMode);
                    }
                    // Logged after the URL is opened, with content id -1 and the subcategory name.
                    FirebaseEvents.logSelectContent(-1, subcategory.getName(), "Services_SubCategories");
                }
            });

        } else if (holder instanceof AdContainerViewHolder) {
            // A View can have only one parent, so the ad is first detached from its earlier
            // container; without this, addView throws IllegalStateException when the slot is bound
            // again into another holder.
            removeAdView();
            if (adView != null) {
                ((AdContainerViewHolder) holder).adContainer.addView(adView);
            }
        }

    }

    /**
     * Detaches the shared ad view from whatever ViewGroup holds it, and does nothing when there is
     * no ad or it is not attached.
     */
    public void removeAdView() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    /**
     * Replaces the rows but does not notify the RecyclerView; SubcategoryFragment calls it before
     * setAdapter. The input list is copied, so later changes to the caller's list don't change the
     * rows. Example: three subcategories give five items: header, three rows, ad.
     */
    public void setSubcategoryData(Integer windowMode, Integer launchType, String title, List<QuickServicesBean.QuickAccess.SubcategoryBean> subcategoryBeans) {
        // This clears only the adapter's own earlier copy, never the caller's list.
        if (this.subcategories != null) {
            this.subcategories.clear();
        }
        this.subcategories = new ArrayList<>(subcategoryBeans);
        this.title = title;
        this.launchType = launchType;
        this.windowMode = windowMode;

        // Header image first, then the subcategories, then the ad slot
        List<Object> tmpItems = new ArrayList<>();
        tmpItems.add(new HeaderItem(title));
        for (int i = 0; i < this.subcategories.size(); i++) {
            tmpItems.add(this.subcategories.get(i));
        }
        tmpItems.add(new AdItem());
        if (items != null) {
            items.clear();
        }
        items = new ArrayList<>(tmpItems);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0, 1 or 2 leaves this null. Lists built by setSubcategoryData
        // yield only those three types.
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == 1) {
            View itemView = inflater.inflate(R.layout.recyclerview_subcategory_item, parent, false);
            viewHolder = new ItemViewHolder(itemView);
        } else if (viewType == 0) {
            View itemView = inflater.inflate(R.layout.quick_service_subcategory_image_item, parent, false);
            viewHolder = new ImageViewHolder(itemView);
        } else if (viewType == 2) {
            // The cast requires the root of home_adparent_item to be a LinearLayout.
            LinearLayout vaMaxParent = (LinearLayout) inflater.inflate(R.layout.home_adparent_item, parent, false);
            viewHolder = new AdContainerViewHolder(vaMaxParent);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // These numbers must match the branches in onCreateViewHolder.
        if (items.get(position) instanceof HeaderItem) {
            return 0;
        } else if (items.get(position) instanceof QuickServicesBean.QuickAccess.SubcategoryBean) {
            return 1;
        } else if (items.get(position) instanceof AdItem) {
            return 2;
        }
        return -1;
    }


    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.subcategory_image);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView expandImage;
        TextView text;

        public ItemViewHolder(View v) {
            super(v);

            expandImage = v.findViewById(R.id.expandImage);
            text = v.findViewById(R.id.itemText);

        }
    }

    /**
     * Marker for the first row; its title holds the header image URL.
     */
    public static class HeaderItem {
        String title;

        public HeaderItem(String title) {
            this.title = title;
        }
    }

    /**
     * Empty marker for the ad row; the ad view itself lives in the adapter.
     */
    public static class AdItem {

    }

    public class AdContainerViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adContainer;

        public AdContainerViewHolder(View view) {
            super(view);
            adContainer = view.findViewById(R.id.home_vmax_parent);

        }
    }

}
