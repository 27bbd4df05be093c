/*
 * Keeps one shared set of ad objects: a single interstitial and up to seven native slots. Their
 * counts and positions come from the first entry of the home config's table versions. getInstance
 * must run first, because it fills the static config, counts and preferences that the other
 * methods read. cacheNativeAds builds and loads the slots, then hands staggered caching to
 * NativeAdCacheTask through the shared cacheIndex and slotEnabled, and nextNativeAd hands out slot
 * views by placement type. loadInterstitial builds the interstitial once, and destroy releases
 * every view so both can be rebuilt.
 */
package com.lorbevel.browser.activity.ads;

import android.content.Context;
import android.os.Handler;
import android.util.SparseBooleanArray;

import com.lorbevel.browser.activity.QuickAccess.BannerPagerAdapter;
import com.lorbevel.browser.activity.QuickAccess.QuickAccessAdapter;
import com.lorbevel.browser.activity.QuickAccess.SubcategoryAdapter;
import com.lorbevel.browser.activity.QuickAccess.TopAppsAdapter;
import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.dorvero.android.ads.api.VmaxAdView;

import app.cache.SettingsStore;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Nearly all state is static, so every caller shares the same slots, cursors and interstitial
 * whichever reference it holds.
 */
public class AdManager {

    private static AdManager instance;
    private static Context appContext;
    static List<VersionBean.TableVersion> adConfigs;
    private static HomeDataController configManager;
    private static SettingsStore prefs;
    private static int totalAdCount = 0;
    private static int nativeAdCount = 0;
    private static InterstitialAd interstitial = null;
    static ArrayList<NativeAdSlot> slots;
    /**
     * Flags which slot indexes from 0 to 6 were loaded. NativeAdCacheTask caches only flagged
     * slots, and SparseBooleanArray returns false for any index never put.
     */
    static SparseBooleanArray slotEnabled = new SparseBooleanArray();
    /**
     * Next slot for NativeAdCacheTask to cache. The task reads and advances it, and cacheNativeAds
     * resets it to 2 before each pass.
     */
    int cacheIndex = 2;
    /**
     * Rotation cursors for nextNativeAd. nativeSlotCursor cycles general placements from slot 2
     * upward, and rotationIndex cycles QuickAccessAdapter over all slots.
     */
    private static int nativeSlotCursor=2;
    private static int rotationIndex = 0;

    private AdManager(Context context){
        appContext = context;
    }

    /**
     * Only the first call's context is kept, and the config is read only once; later calls return
     * the same instance.
     */
    public static AdManager getInstance(Context context){
        if(instance == null) {
            instance = new AdManager(context);
            configManager = HomeDataController.getInstance(context);
            prefs = SettingsStore.getInstance(context);
            adConfigs = configManager.getTableVersions();
            // Total memory is divided by 2^30 and compared with 1.5 to choose which caps apply
            // below.
            double totalRamInGb = AppUtils.getTotalMemory(appContext)/1073741824.0;
            // -1 marks a count the config did not give, so the caps below can put in defaults.
            totalAdCount = -1;
            nativeAdCount = -1;
            if(adConfigs != null && !adConfigs.isEmpty()) {
                if(adConfigs.get(0).getNoOfAds() != null)
                    totalAdCount = adConfigs.get(0).getNoOfAds();
                try{
                    // The app and services flags (0 or 1) are added to noOfAds; for example,
                    // noOfAds 6 with both flags set gives 8. A null flag throws on unboxing, and
                    // the catch leaves the earlier value.
                    int withAppAd = totalAdCount + adConfigs.get(0).isAppAdEnabled();
                    totalAdCount = withAppAd + adConfigs.get(0).isServicesAdEnabled();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(adConfigs != null && !adConfigs.isEmpty() && adConfigs.get(0).getNoOfAds() != null) {
                nativeAdCount = adConfigs.get(0).getNoOfAds();
            }
            // Without a config, positions fall back to a fixed list; here they are only stored in
            // prefs.
            String adsArray = (adConfigs != null && !adConfigs.isEmpty())?adConfigs.get(0).getAdPosition(): "1,5,10,15,20";
            // Limit the number of ads on devices with little memory
            if(totalRamInGb <= 1.5) {
                // Example: with 1 GB of memory and a total of 8, the cap gives 4 total and 2
                // native. With 3 GB the same config gives 7 and 5. With no config, the result is 2
                // and 2, or 5 and 5.
                if(totalAdCount == -1){
                    totalAdCount = 2;
                    nativeAdCount = 2;
                }else if(totalAdCount>4)
                {
                    totalAdCount = 4;
                    nativeAdCount = 2;
                }
            }else{
                if(totalAdCount == -1){
                    totalAdCount = 5;
                    nativeAdCount = 5;
                }else if(totalAdCount>7){
                    totalAdCount = 7;
                    nativeAdCount = 5;
                }
            }

            prefs.setVMaxNewsAdCount(nativeAdCount);
            prefs.setVMaxNewsAdPositions(adsArray);
            String logInfo = Integer.toString(totalAdCount);
            // Every slot index starts disabled until cacheNativeAds loads it.
            for(int i = 0; i< 7;i++)
                slotEnabled.put(i, false);
        }
        return instance;
    }

    public void loadInterstitial(Context context){

        // Does nothing when the preference is off or an interstitial already exists, so it is
        // built at most once until destroy clears it.
        if(!prefs.isVmaxIntAdViewEnable())
            return;
        if(interstitial == null){
            interstitial = new InterstitialAd(context);
            // The view is built only when the config allows a non-zero interstitial count.
            // Otherwise the object stays without a view, and because it is non-null, later calls
            // do not retry.
            if(interstitial != null && interstitial.adConfigs !=null && !interstitial.adConfigs.isEmpty()
                    && interstitial.adConfigs.get(0).getInterstitial_ad_count()!= 0) {
                // The first configured interstitial spot id is used when present. Otherwise a
                // fixed default is used and AppUtils.onDefaultAdSpot is called.
                String spotId = "9d605ae9";
                if(interstitial.adSpotIds != null && interstitial.adSpotIds.get(0) != null && !interstitial.adSpotIds.get(0).isEmpty())
                    spotId = interstitial.adSpotIds.get(0);
                else
                    AppUtils.onDefaultAdSpot();
                // showIfReady later casts this view's context to MutableContextWrapper so it can
                // swap in the showing context.
                interstitial.adView = VmaxAdView.getMutableInstance(interstitial.context,spotId,VmaxAdView.UX_INTERSTITIAL);
                interstitial.adView.setAdListener(interstitial.adListener);
                interstitial.adView.cacheAd();
                Handler handler = new Handler();
                // InterstitialRefreshTask keeps retrying the cache every 30 seconds until the
                // listener reports the ad ready.
                handler.postDelayed(new InterstitialRefreshTask(interstitial, handler),30_000);
            }
        }
    }

    public void cacheNativeAds(Context context){
        if(!prefs.isVmaxNativeAdViewEnable())
            return;
        // A non-empty list means the slots are already built, so destroy must clear them before a
        // rebuild.
        if(slots != null && !slots.isEmpty())
            return;
        if(slots == null)
            slots = new ArrayList<>();
        // remaining counts down the total budget. Slots 0 and 1 use it up too, so general slots
        // from 2 onward get what is left.
        int remaining = totalAdCount;
        for(int i = 0 ; i < 7 ; i++ ){
            // A slot object is added before its checks, so an index that is never loaded still
            // holds an object whose adView is null.
            slots.add(new NativeAdSlot(context));
            if(i == 0) {
                if (adConfigs != null && !adConfigs.isEmpty() && adConfigs.get(0).isAppAdEnabled() != null )
                {
                    if(adConfigs.get(0).isAppAdEnabled() == 1){
                        slots.get(i).load(appContext, i);
                        slotEnabled.put(i, true);
                        --remaining;
                    }
                }
            }
            else if(i == 1) {
                if (adConfigs != null && !adConfigs.isEmpty() && adConfigs.get(0).isServicesAdEnabled() != null )
                {
                    if(adConfigs.get(0).isServicesAdEnabled() == 1){
                        slots.get(i).load(appContext, i);
                        slotEnabled.put(i, true);
                        --remaining;
                    }
                }
            }
            else
            {
                // From slot 2 on, loading stops when no native ads are allowed or the budget
                // reaches 0. Example: a total of 4 with both flags set leaves 2, so slots 2 and 3
                // load and the loop stops at index 3.
                if(nativeAdCount == 0)
                    break;
                slots.get(i).load(appContext, i);
                slotEnabled.put(i, true);
                if(--remaining == 0)
                    break;
            }
        }
        // Caching starts from slot 2, and NativeAdCacheTask finishes the pass with slots 0 and 1.
        cacheIndex = 2;
        Handler handler = new Handler();
        handler.postDelayed(new NativeAdCacheTask(this, handler),0);
    }

    public boolean showInterstitialDelayed(Context context){
        // The stored click URL is cleared first, so the close listener does not open a stale URL
        // after this ad.
        prefs.setAppClickedUrl("");
        // The delay is 3000 ms unless the config gives a show timer. The return value says only
        // that a show was scheduled, not that an ad appeared.
        int delay = 3000;
        if(adConfigs != null && !adConfigs.isEmpty())
            delay = adConfigs.get(0).getIad_show_timer();
        if(interstitial == null)
            return false;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run(){
                // Checked again because destroy may null the interstitial before the delay ends.
                if(interstitial != null)
                    interstitial.showIfReady(context);
            }
        },delay);
        return true;
    }

    /**
     * TopAppsAdapter gets slot 0 and BannerPagerAdapter gets slot 1. QuickAccessAdapter cycles
     * through 0 to totalAdCount-1, and every other placement cycles through 2 to nativeAdCount+1.
     * Returns null when there are no slots or the chosen slot was never loaded.
     */
    public VmaxAdView nextNativeAd(AdPlacement context){
        if(slots == null || slots.isEmpty())
            return null;
        int index = 0;
         if(context instanceof TopAppsAdapter){
            index = 0;
        }else if(context instanceof BannerPagerAdapter){
            index = 1;
        }
        else if(context instanceof QuickAccessAdapter){
             if(rotationIndex >= totalAdCount)
                 rotationIndex = 0;
                  index = rotationIndex;
                  ++rotationIndex;
        }
        else {
            if(context instanceof SubcategoryAdapter){
             // Subcategory placements get no ad when the services subcategory flag is 0; a null
             // flag lets them through.
             if(adConfigs != null && !adConfigs.isEmpty() && adConfigs.get(0).isServicesSubCategoryAdEnabled()!=null){
                if(adConfigs.get(0).isServicesSubCategoryAdEnabled() == 0)
                  {
                     return null;
                   }
             }
            }
            // Example: with nativeAdCount 2, successive calls get slots 2, 3, 2, 3. The cursor is
            // static, so all general placements share one rotation.
            if(nativeSlotCursor>=nativeAdCount+2)
                 nativeSlotCursor=2;
             index=nativeSlotCursor;
             ++nativeSlotCursor;
        }
        String logInfo = "Context = " + context;
        return slots.get(index).adView;
    }

    public void showInterstitial(Context context){
        if(interstitial != null)
            interstitial.showIfReady(context);
    }

    /**
     * Uses the same readiness and interval test as showIfReady, but shows nothing.
     */
    public boolean isInterstitialReady() {
        return interstitial != null
                && interstitial.adView != null
                && interstitial.adView.getAdState() == VmaxAdView.AdState.STATE_AD_READY
                && (interstitial.lastShownTime == 0 || System.currentTimeMillis() > (interstitial.lastShownTime + interstitial.intervalMillis));
    }

    /**
     * Reads and clears the shown flag, so each show is reported to one caller only.
     */
    public boolean consumeInterstitialShown() {
        if (interstitial != null) {
            boolean shown = interstitial.adShowing;
            interstitial.adShowing = false;
            return shown;
        }
        return false;
    }

    /**
     * Destroys each slot view and the interstitial view, then resets the slot flags. Counts,
     * config and the singleton are kept, so cacheNativeAds and loadInterstitial can rebuild.
     */
    public void destroy(){
        if(slots != null && !slots.isEmpty()) {
            for (int i = 0; i < slots.size(); i++) {
                VmaxAdView view = slots.get(i).adView;
                if(view != null)
                    view.onDestroy();
            }
            slots.clear();
        }
        slots = null;
        for(int i = 0; i< 7; i++)
            slotEnabled.put(i, false);
        if(interstitial != null) {
            if(interstitial.adView != null)
                interstitial.adView.onDestroy();
            interstitial.adView = null;
        }
        interstitial = null;
    }
}
