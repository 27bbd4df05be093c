/*
 * Supplies the pages of a swipeable banner strip. setData merges campaign entries and carousel
 * entries into one item list, campaigns first. instantiateItem inflates one image page per item,
 * loads its picture with Glide and attaches a click handler. A click asks the hosting context,
 * which must implement BrowserCallbacks, to open the entry's redirect URL through openSite, then
 * logs a select-content event. Campaign pages take their ad, intent, window and refresh options
 * from the campaign data, while carousel pages use fixed options.
 */
package com.lorbevel.browser.activity.QuickAccess;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.analytics.FirebaseEvents;
import browser.tabs.ui.BrowserCallbacks;
import com.lorbevel.browser.activity.ads.AdPlacement;
import com.lorbevel.browser.beans.CampaignBean;
import com.lorbevel.browser.beans.ScandidBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.micromaxinfo.browser.R;

import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BannerPagerAdapter extends PagerAdapter implements AdPlacement {

    LayoutInflater inflater;
    Context context;
    /**
     * Both source lists start empty and are replaced by copies in setData, so the adapter never
     * holds the caller's own list objects.
     */
    List<CampaignBean.CampaignData> campaignList = new ArrayList<>();
    List<ScandidBean.CarouselList> carouselList = new ArrayList<>();
    /**
     * Stays null until the first setData call, which is why getCount checks for null and returns
     * 0.
     */
    List<Object> items = null;
    private HomeDataController controller;
    private BrowserCallbacks callback;

    BannerPagerAdapter(Context context) {
        this.context = context;
        controller = HomeDataController.getInstance(context);
        // The cast throws ClassCastException at construction if the context does not implement
        // BrowserCallbacks.
        callback = (BrowserCallbacks) context;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null or empty argument leaves the matching list cleared rather than replaced, so that
     * source contributes no pages. For example, two campaigns with a null carousel list give two
     * pages.
     */
    void setData(List<CampaignBean.CampaignData> campaignListData, List<ScandidBean.CarouselList> filteredList) {

        if (campaignList != null) campaignList.clear();
        if (campaignListData != null && !campaignListData.isEmpty()) {
            campaignList = new ArrayList<>(campaignListData);
        }

        if (carouselList != null) carouselList.clear();
        if (filteredList != null && !filteredList.isEmpty()) {
            carouselList = new ArrayList<>(filteredList);
        }

        new StringBuilder("scandidList ").append(carouselList).toString();
        new StringBuilder("campaignList ").append(campaignList).toString();

        // Campaign banners first, then carousel banners
        List<Object> bannerItems = new ArrayList<>();
        // Order sets page positions: with 2 campaigns and 3 carousel entries, positions 0 and 1
        // are campaigns and positions 2 to 4 are carousel entries.
        if (campaignList != null && !campaignList.isEmpty()) {
            bannerItems.addAll(campaignList);
        }
        if (carouselList != null && !carouselList.isEmpty()) {
            bannerItems.addAll(carouselList);
        }
        List<Object> list = new ArrayList<>(bannerItems);

        if (items != null) {
            items.clear();
        }

        items = new ArrayList<>(list);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so identity comparison
        // matches a page to its view. The cast requires the layout's root to be a LinearLayout.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflate the layout for each page
        View itemView = null;

        // Items only ever come from the campaign and carousel lists in setData, so one of these
        // two branches builds the page.
        if (items.get(position) instanceof CampaignBean.CampaignData) {
            CampaignBean.CampaignData campaignData = (CampaignBean.CampaignData) items.get(position);
            itemView = inflater.inflate(R.layout.quick_services_image_viewpager_item, container, false);
            ImageView cardImageView = itemView.findViewById(R.id.card_imageView);
            String carouselImgUrl = campaignData.getCarousel_img();
            // With no image URL, the image view keeps whatever the inflated layout shows.
            if (carouselImgUrl != null) {
                DrawableTypeRequest<String> request = Glide.with(context).load(carouselImgUrl);
                // ALL caches both the downloaded source and the resized result on disk, so
                // revisiting a page avoids a new download.
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                request.crossFade();
                request.into(cardImageView);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String launchURL = campaignData.getRedirectURL();
                    String title = campaignData.getTitle();
                    Integer launchIntent = campaignData.getLaunch_intent();
                    Integer multiWindows = campaignData.getMultiWindows();
                    Integer swipeRefresh = campaignData.getSwipe_refresh();
                    Integer videoFullScreen = campaignData.getVfs();
                    // A missing interstitial flag counts as off, and only the value 1 turns it on.
                    boolean interstitialAdCampaignOnStart = campaignData.getIad_start() != null && campaignData.getIad_start() == 1;
                    boolean interstitialAdCampaignOnClose = campaignData.getIad_close() != null && campaignData.getIad_close() == 1;
                    boolean bannerAdCampaign = campaignData.getBanner_ad() == 1;
                    // The seventh argument is 0 here, in the slot where the carousel branch passes
                    // its cache-storage value.
                    callback.openSite(launchURL, title,true, interstitialAdCampaignOnStart, interstitialAdCampaignOnClose, launchIntent,0, videoFullScreen,multiWindows, swipeRefresh, false, bannerAdCampaign);
                    // Logs -1 in place of an ID, with the same content tag used by the carousel
                    // and service tiles.
                    FirebaseEvents.logSelectContent(-1,title,"ServicesNew");
                }
            });

        } else if (items.get(position) instanceof ScandidBean.CarouselList) {

            ScandidBean.CarouselList carouselData = (ScandidBean.CarouselList) items.get(position);
            itemView = inflater.inflate(R.layout.quick_services_image_viewpager_item, container, false);
            ImageView cardImageView = itemView.findViewById(R.id.card_imageView);
            String carouselImgUrl = carouselData.getCarouselImg();
            if (carouselImgUrl != null) {
                DrawableTypeRequest<String> request = Glide.with(context).load(carouselImgUrl);
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                request.crossFade();
                request.into(cardImageView);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String launchURL = carouselData.getRedirectURL();
                    String title = carouselData.getTitle();
                    // Carousel entries carry no per-entry options, so every carousel click opens
                    // with video full screen set to 1, every other option 0 and no ads.
                    Integer launchIntent = 0;
                    Integer turnOnCacheStorage = 0;
                    Integer swipeRefresh = 0;
                    Integer videoFullScreen = 1;
                    Integer multiWindows = 0;
                    boolean interstitialAdCarouselOnClose = false;
                    boolean interstitialAdCarouselOnStart = false;
                    boolean bannerAdCarousel = false;
                    callback.openSite(launchURL, title,true, interstitialAdCarouselOnStart, interstitialAdCarouselOnClose, launchIntent,turnOnCacheStorage, videoFullScreen,multiWindows, swipeRefresh, false, bannerAdCarousel);
                    FirebaseEvents.logSelectContent(-1,title,"ServicesNew");
                }
            });

        }

        // The page must be attached to the container before it is returned, and destroyItem
        // detaches the same view when the pager drops it.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }

}
