/*
 * Shows either campaign entries or carousel entries in a RecyclerView, with a native ad slot after
 * each of the first four entries. setData builds a flat list that mixes beans with AdSlotMarker
 * objects, and fetches one ad view per entry from AdManager. getItemViewType turns each marker
 * into type 20 plus its index, and onCreateViewHolder turns that type back into the holder's
 * adIndex. onBindViewHolder then moves the matching ad view into that holder's container. When
 * both lists are given, campaigns win and carousels are ignored.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.ads.AdManager;
import com.lorbevel.browser.activity.ads.AdPlacement;
import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.ScandidBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.micromaxinfo.browser.R;
import com.dorvero.android.ads.api.VmaxAdView;

import java.util.ArrayList;
import java.util.List;

public class QuickAccessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdPlacement {
    Context context;
    private HomeDataController controller;
    /**
     * The previous list object is cleared in place by setData before the field is replaced.
     */
    List<CampaignBean.CampaignData> campaigns = new ArrayList<>();
    List<ScandidBean.CarouselList> carousels = new ArrayList<>();
    /**
     * Holds CampaignData, CarouselList and AdSlotMarker objects in display order; getItemViewType
     * dispatches on their runtime class.
     */
    List<Object> items = new ArrayList<>();
    /**
     * Indexed by ad slot index, not by adapter position; entries may be null and are checked
     * before use.
     */
    ArrayList<VmaxAdView> adViews = new ArrayList<>();
    private LayoutInflater inflater;


    public QuickAccessAdapter(Context context) {
        this.context = context;
        controller = HomeDataController.getInstance(context);
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Replaces the campaign and carousel lists, recreates the ad views and
     * rebuilds the combined list of items and ad slots.
     *
     * @param campaignList campaign news data
     * @param carouselList scandid news data
     */
    public void setData(List<CampaignBean.CampaignData> campaignList,
                        List<ScandidBean.CarouselList> carouselList) {
        if (campaigns != null && !campaigns.isEmpty()) {
            campaigns.clear();
        }
        campaigns = campaignList;
        if (carousels != null && !carousels.isEmpty()) {
            carousels.clear();
        }
        carousels = carouselList;
        // Must run before adViews is replaced, otherwise the old ad views would stay attached to
        // their containers with no reference left to remove them.
        detachAdViews();
        if (adViews != null) {
            adViews.clear();
        }
        adViews = new ArrayList<>();
        int adCount = 0;

        // One ad view is fetched per entry even though only the first four slots exist; 6
        // campaigns give 6 ad views, of which indices 0 to 3 are shown.
        if (campaigns != null) {
            adCount = campaigns.size();
        } else if (carousels != null) {
            adCount = carousels.size();
        }
        for (int i = 0; i < adCount; i++) {
            VmaxAdView vmaxAdView = AdManager.getInstance(context).nextNativeAd(this);
            adViews.add(vmaxAdView);
        }

        // An ad slot follows each of the first four items.
        List<Object> combinedList = new ArrayList<>();
        // Example with 6 campaigns: c0, ad0, c1, ad1, c2, ad2, c3, ad3, c4, c5, ten items in all.
        // With 2 campaigns: c0, ad0, c1, ad1.
        if (campaigns != null) {
            for (int i = 0; i < campaigns.size(); i++) {
                combinedList.add(campaigns.get(i));
                if (i < 4) {
                    combinedList.add(new AdSlotMarker(i));
                }
            }
        } else if (carousels != null) {
            for (int i = 0; i < carousels.size(); i++) {
                combinedList.add(carousels.get(i));
                if (i < 4) {
                    combinedList.add(new AdSlotMarker(i));
                }
            }
        }

        // If both inputs are null or empty, items keeps its previous rows while adViews has
        // already been reset. The adapter is not notified here.
        if (!combinedList.isEmpty()) {
            if (items != null) {
                items.clear();
            }
            items = new ArrayList<>(combinedList);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Campaigns are type 0, carousels type 1.
        // Ad slots are 20 plus their index.
        if (items.get(position) instanceof AdSlotMarker) {
            // Marker indices run 0 to 3, so ad types are 20 to 23; onCreateViewHolder relies on
            // the tens digit being 2.
            return ((AdSlotMarker) items.get(position)).index + 20;
        } else if (items.get(position) instanceof CampaignBean.CampaignData) {
            return 0;
        } else if (items.get(position) instanceof ScandidBean.CarouselList) {
            return 1;
        }
        // Any other object yields -1, for which onCreateViewHolder returns null.
        return -1;

    }

    /**
     * Removes the ad views from the previously added parent container.
     * The views allowed to be added in single container at a time.
     */
    public void detachAdViews() {
        // A view can have only one parent, so each ad view is removed from whatever ViewGroup
        // holds it; null entries are skipped.
        if (!adViews.isEmpty()) {
            for (int i = 0; i < adViews.size(); i++) {
                if (adViews.get(i) != null && adViews.get(i).getParent() != null) {
                    ((ViewGroup) adViews.get(i).getParent()).removeView(adViews.get(i));
                }
            }
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CampaignViewHolder) {
            CampaignViewHolder campaignViewHolder = (CampaignViewHolder) holder;
            CampaignBean.CampaignData data = (CampaignBean.CampaignData) items.get(position);
            final String title = data.getTitle();
            final String redirectUrl = data.getRedirectURL();
            String description = data.getDescription();
            final Integer multiWindows = data.getMultiWindows();
            final Integer swipeRefresh = data.getSwipe_refresh();
            String title2 = data.getTitle2();

            campaignViewHolder.header.setText(title);
            campaignViewHolder.description.setText(description);
            campaignViewHolder.subtitle.setText(title2);

            //campaign Image
            String campaignImage = data.getCarousel_img();
            // Holders are recycled, so when there is no image the pending Glide request and the
            // drawable are cleared. Otherwise the previous row's picture would stay visible.
            if (campaignImage != null) {
                DrawableTypeRequest<String> request = Glide.with(context).load(campaignImage);
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                request.into(campaignViewHolder.image);
            } else {
                Glide.clear(campaignViewHolder.image);
                campaignViewHolder.image.setImageDrawable(null);
            }
            // The listener is set again on every bind so that the captured URL and title belong to
            // the row now shown, not to the one the holder last displayed.
            campaignViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Campaign clicks also pass the multi-window and swipe-refresh values, which
                    // the carousel branch does not send.
                    final Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("webview_url", redirectUrl);
                    intent.putExtra("webview_multiwindow", multiWindows);
                    intent.putExtra("webview_swipe_refresh", swipeRefresh);
                    intent.putExtra("webview_title", title);
                    intent.putExtra("webview_title_update", true);
                    context.startActivity(intent);
                }
            });
        } else if (holder instanceof VmaxAdViewHolder) {

            final VmaxAdViewHolder vmaxAdViewHolder = (VmaxAdViewHolder) holder;
            // The index comes from the view type chosen at creation, not from the adapter
            // position.
            final int adIndex = vmaxAdViewHolder.adIndex;
            if (!adViews.isEmpty()) {

                // The same ad view may still sit in another holder's container, for example after
                // scrolling or a rebind, and it has to be detached before addView.
                if (adViews.get(adIndex) != null && adViews.get(adIndex).getParent() != null)
                    ((ViewGroup) adViews.get(adIndex).getParent()).removeView(adViews.get(adIndex));
            }
            // If the index is past the end or the entry is null, nothing is added to the
            // container.
            VmaxAdView vmaxAdView = adIndex < adViews.size() ? adViews.get(adIndex) : null;
            if (vmaxAdView != null) {
                vmaxAdViewHolder.adContainer.addView(vmaxAdView);
            }

        } else if (holder instanceof CarouselViewHolder) {
            CarouselViewHolder scandidViewHolder = (CarouselViewHolder) holder;
            ScandidBean.CarouselList scandidNews = (ScandidBean.CarouselList) items.get(position);
            final String title = scandidNews.getTitle();
            final String redirectUrl = scandidNews.getRedirectURL();

            scandidViewHolder.header.setText(title);

            // Same image handling as the campaign branch, with the image URL read from
            // getCarouselImg.
            String carouselImage = scandidNews.getCarouselImg();
            if (carouselImage != null) {
                DrawableTypeRequest<String> request = Glide.with(context).load(carouselImage);
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                request.into(scandidViewHolder.image);
            } else {
                Glide.clear(scandidViewHolder.image);
                scandidViewHolder.image.setImageDrawable(null);
            }
            scandidViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("webview_url", redirectUrl);
                    intent.putExtra("webview_title", title);
                    intent.putExtra("webview_title_update", true);
                    context.startActivity(intent);

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View campaignView = inflater.inflate(R.layout.campaign_item_list, viewGroup, false);
            return new CampaignViewHolder(campaignView);
        } else if (viewType == 1) {
            View scandidView = inflater.inflate(R.layout.scandid_item_list, viewGroup, false);
            return new CarouselViewHolder(scandidView);
        } else {
            //View type starting from 20 for ad containers
            int i = viewType / 10;
            if (i == 2) {
                LinearLayout vmaxLayout = (LinearLayout) inflater.inflate(R.layout.home_adparent_item, viewGroup, false);
                VmaxAdViewHolder vmaxAdViewHolder = new VmaxAdViewHolder(vmaxLayout);
                vmaxAdViewHolder.adIndex = viewType % 10;
                return vmaxAdViewHolder;
            }
        }
        // Reached for type -1 or any unknown type.
        return null;
    }

    @Override
    public int getItemCount() {

        // items starts as an empty list and is only ever replaced with a non-null list, so the
        // count is 0 until setData supplies data.
        return items != null ? items.size() : 0;
    }

    /**
     * Wraps the ad container; adIndex is assigned by onCreateViewHolder right after construction
     * and selects the entry of adViews to show.
     */
    public class VmaxAdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout adContainer;
        public int adIndex;

        public VmaxAdViewHolder(View itemView) {
            super(itemView);
            adContainer = (LinearLayout) itemView.findViewById(R.id.home_vmax_parent);
        }
    }

    public class CampaignViewHolder extends RecyclerView.ViewHolder {

        public TextView header;
        public TextView description;
        public ImageView image;
        public TextView subtitle;

        public CampaignViewHolder(View itemView) {
            super(itemView);
            header = (TextView) itemView.findViewById(R.id.header);
            image = (ImageView) itemView.findViewById(R.id.campaign_image);
            description = (TextView) itemView.findViewById(R.id.description);
            subtitle = (TextView) itemView.findViewById(R.id.title2);
        }
    }

    /**
     * Looks up the same header and campaign_image ids as CampaignViewHolder, so scandid_item_list
     * must define both.
     */
    public class CarouselViewHolder extends RecyclerView.ViewHolder {

        public TextView header;
        public ImageView image;

        public CarouselViewHolder(View itemView) {
            super(itemView);
            header = (TextView) itemView.findViewById(R.id.header);
            image = (ImageView) itemView.findViewById(R.id.campaign_image);
        }
    }

    /**
     * Indexer-object for ad view type
     */
    public static class AdSlotMarker {
        /**
         * Position of the slot among the ad slots, 0 to 3, added to 20 to form the view type.
         */
        int index;

        public AdSlotMarker(int index) {
            this.index = index;
        }
    }
}
