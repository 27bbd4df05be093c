/*
 * Holds one native VmaxAdView and the layout it draws into, for a slot index that AdManager
 * chooses. The constructor reads the comma-separated native spot ids from the home config. load
 * then picks the id at the slot's position or a fixed default, builds the view and its container,
 * and attaches the listener. When the SDK reports the ad ready, the listener puts it in the
 * container and shows it at once.
 */
package com.lorbevel.browser.activity.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.micromaxinfo.browser.R;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeAdSlot {

    Context context;
    /**
     * Set true once an ad is shown into the container, and false on media end, error or close.
     */
    boolean loading;
    ArrayList<String> adSpotIds = null;
    int adSpotCount = 0;
    VmaxAdView adView;
    RelativeLayout container;
    String logTag = NativeAdSlot.class.getSimpleName();


    VmaxAdListener adListener = new VmaxAdListener() {
        @Override
        public void onAdMediaEnd(boolean b, long l) {
            loading = false;
        }

        @Override
        public void onAdReady(VmaxAdView vmaxAdView) {
            // load creates the container together with the view, so a ready ad is shown inside the
            // slot's own layout.
            adView.setCustomNativeAdContainer(container);
            adView.showAd();
            loading = true;
        }

        @Override
        public void onAdError(VmaxAdError vmaxAdError) { loading = false;}

        @Override
        public void onAdClose() { loading = false;}
    };

    NativeAdSlot(Context context) {
        HomeDataController homeConfig = HomeDataController.getInstance(context);
        if(homeConfig != null) {
            List<VersionBean.TableVersion> adConfig = homeConfig.getTableVersions();
            if (adConfig != null && !adConfig.isEmpty()) {
                String ids = adConfig.get(0).getNative_adspot_ids();
                if (ids != null && !ids.isEmpty()) {
                    if(adSpotIds != null){
                        adSpotIds.clear();
                        adSpotCount = 0;
                    }
                    adSpotIds = new ArrayList(Arrays.asList(ids.split(",")));
                    // adSpotCount bounds the per-slot lookups in load. With no config it stays 0,
                    // and each slot uses its default id.
                    adSpotCount = adSpotIds.size();
                }
            }
        }
    }

    /**
     * adView and container stay null until a case from 0 to 7 runs. Any other slot returns early,
     * leaving the view without a listener.
     */
    public void load(Context context, int slot){
        this.context = context;
        // Each case starts from its own fixed default id, and cases 0 and 6 keep this one. A
        // configured id replaces it only when the list has a non-empty entry at the slot's
        // position. Otherwise AppUtils.onDefaultAdSpot is called, except in case 7.
        String adspotId = "eb09b507";
        switch (slot){
            case 0:
                if(adSpotCount > slot && adSpotIds != null && adSpotIds.get(slot) != null && !adSpotIds.get(slot).isEmpty())
                    adspotId = adSpotIds.get(slot);
                else
                    AppUtils.onDefaultAdSpot();
                adView = new VmaxAdView(this.context,adspotId, VmaxAdView.UX_NATIVE);
                // Inflated with no parent; the container is handed to the view only when the ad is
                // ready.
                container = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.vmax_services_native_layout_adspot, null);
                break;
            case 1:
                adspotId = "faca1715";
                // Example: ids "a,b" give slot 1 the id b. Slot 2 falls back to its default
                // because adSpotCount is 2.
                if(adSpotCount > slot && adSpotIds != null && adSpotIds.get(slot) != null && !adSpotIds.get(slot).isEmpty())
                    adspotId = adSpotIds.get(slot);
                else
                    AppUtils.onDefaultAdSpot();
                adView = new VmaxAdView(this.context,adspotId, VmaxAdView.UX_NATIVE);
                // Slot 1 is the only one that inflates the services layout; every other case uses
                // the generic layout.
                container = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.vmax_services_native_layout_services_adspot, null);
                break;
            case 2:
                adspotId = "9a0d9ef0";
                if(adSpotCount > slot && adSpotIds != null && adSpotIds.get(slot) != null && !adSpotIds.get(slot).isEmpty())
                    adspotId = adSpotIds.get(slot);
                else
                    AppUtils.onDefaultAdSpot();
                adView = new VmaxAdView(this.context,adspotId, VmaxAdView.UX_NATIVE);
                container = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.vmax_services_native_layout_adspot, null);
                break;
            case 3:
                adspotId = "ed0aae66";
                if(adSpotCount > slot && adSpotIds != null && adSpotIds.get(slot) != null && !adSpotIds.get(slot).isEmpty())
                    adspotId = adSpotIds.get(slot);
                else
                    AppUtils.onDefaultAdSpot();
                adView = new VmaxAdView(this.context,adspotId, VmaxAdView.UX_NATIVE);
                container = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.vmax_services_native_layout_adspot, null);
                break;
            case 4:
                adspotId = "7403ffdc";
                if(adSpotCount > slot && adSpotIds != null && adSpotIds.get(slot) != null && !adSpotIds.get(slot).isEmpty())
                    adspotId = adSpotIds.get(slot);
                else
                    AppUtils.onDefaultAdSpot();
                adView = new VmaxAdView(this.context,adspotId, VmaxAdView.UX_NATIVE);
                container = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.vmax_services_native_layout_adspot, null);
                break;
            case 5:
                adspotId = "7a937a8c";
                if(adSpotCount > slot && adSpotIds != null && adSpotIds.get(slot) != null && !adSpotIds.get(slot).isEmpty())
                    adspotId = adSpotIds.get(slot);
                else
                    AppUtils.onDefaultAdSpot();
                adView = new VmaxAdView(this.context,adspotId, VmaxAdView.UX_NATIVE);
                container = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.vmax_services_native_layout_adspot, null);
                break;
            case 6:
                if(adSpotCount > slot && adSpotIds != null && adSpotIds.get(slot) != null && !adSpotIds.get(slot).isEmpty())
                    adspotId = adSpotIds.get(slot);
                else
                    AppUtils.onDefaultAdSpot();
                adView = new VmaxAdView(this.context,adspotId, VmaxAdView.UX_NATIVE);
                container = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.vmax_services_native_layout_adspot, null);
                break;
            case 7:
                adspotId = "e0cab850";
                if(adSpotCount > slot && adSpotIds != null && adSpotIds.get(slot) != null && !adSpotIds.get(slot).isEmpty())
                    adspotId = adSpotIds.get(slot);
                adView = new VmaxAdView(this.context,adspotId, VmaxAdView.UX_NATIVE);
                container = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.vmax_services_native_layout_adspot, null);
                break;
            default:
                return;
        }
        // Reached only after a case has built a new view, so the listener and the non-fullscreen
        // mute setting apply to that new view.
        adView.setAdListener(adListener);
        adView.setNativeMuteStateForNonFullscreen(true);
    }
}
