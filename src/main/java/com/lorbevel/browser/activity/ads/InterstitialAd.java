/*
 * Wraps one interstitial VmaxAdView and tracks its readiness through the listener. A show is
 * allowed only when the ad is ready and the configured interval since the last show has passed. On
 * close it opens any pending clicked URL in WebAppManager, then caches the ad again until the
 * configured count is used up. AdManager builds the view and reads lastShownTime, intervalMillis
 * and adShowing directly.
 */
package com.lorbevel.browser.activity.ads;

import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;

import com.lorbevel.browser.activity.FullScreenWebApp.WebAppManager;
import com.lorbevel.browser.beans.VersionBean;
import com.lorbevel.browser.controller.HomeDataController;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

import app.analytics.FirebaseEvents;
import app.cache.SettingsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InterstitialAd {

    Context context;
    long lastShownTime = 0;
    long intervalMillis = 0;
    static List<VersionBean.TableVersion> adConfigs;
    static HomeDataController configManager;
    boolean adShowing = false;
    boolean adReady = false;
    int adCountLimit = 0;
    /**
     * Starts at 1 and goes up on each close. With a limit of 2, the first close caches again and
     * the second stops, so two ads are loaded in all.
     */
    int shownCount = 1;

    ArrayList<String> adSpotIds = null;
    String logTag = InterstitialAd.class.getSimpleName();


    VmaxAdView adView = null;
    VmaxAdListener adListener = new VmaxAdListener() {
        @Override
        public void onAdMediaEnd(boolean b, long l) {
        }

        @Override
        public void onAdReady(VmaxAdView vmaxAdView) {
            adReady = true;
        }

        @Override
        public void onAdError(VmaxAdError vmaxAdError) {
            adReady = false;
        }

        @Override
        public void onAdClose() {
            SettingsStore prefs = SettingsStore.getInstance(context);
            String appClickUrl = prefs.getAppClickedUrl();
            if(appClickUrl != null && !appClickUrl.isEmpty()) {
                Intent intent = new Intent(context, WebAppManager.class);
                if (!appClickUrl.startsWith("http://") && !appClickUrl.startsWith("https://"))
                    appClickUrl = "http://" + appClickUrl;
                intent.putExtra("webview_url", appClickUrl);
                context.startActivity(intent);
                prefs.setAppClickedUrl("");
            }
            if(++shownCount > adCountLimit)
                return;
            if(adView != null)
                adView.cacheAd();
        }
    };

    public InterstitialAd(Context context) {
        this.context = context;
        configManager = HomeDataController.getInstance(context);
        adConfigs = configManager.getTableVersions();
        // The defaults, a limit of 2 and a one-minute interval, are replaced by config values when
        // a config is present.
        adCountLimit = 2;
        if(adConfigs != null && !adConfigs.isEmpty())
            adCountLimit = adConfigs.get(0).getInterstitial_ad_count();
        intervalMillis = 1 * 60000;
        try {
            if(adConfigs != null && !adConfigs.isEmpty()) {
                // The config time is in seconds. A missing or non-numeric value throws and leaves
                // the 60000 ms default.
                int nTime = Integer.parseInt(adConfigs.get(0).getInterstitial_ad_time());
                intervalMillis = nTime * 1000;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        HomeDataController homeConfig = HomeDataController.getInstance(context);
        if(homeConfig != null) {
            List<VersionBean.TableVersion> adConfig = homeConfig.getTableVersions();
            if (adConfig != null && !adConfig.isEmpty()) {
                String ids = adConfig.get(0).getInt_adspot_ids();
                if (ids != null && !ids.isEmpty())
                    adSpotIds = new ArrayList(Arrays.asList(ids.split(",")));
            }
        }
    }

    public boolean showIfReady(Context context){
        if(adView != null) {
            if(adView.getContext() != null)
                ((MutableContextWrapper) adView.getContext()).setBaseContext(context);
            if (adView.getAdState() == VmaxAdView.AdState.STATE_AD_READY) {
                if (lastShownTime == 0 || System.currentTimeMillis() > (lastShownTime + intervalMillis) ) {
                    FirebaseEvents.logSelectContent(-1, "Interstital_Ad_Views", "Summary");
                    adView.showAd();
                    lastShownTime = System.currentTimeMillis();
                    adShowing = true;
                    return true;
                }
            }
        }
        // A failed attempt clears adShowing, so consumeInterstitialShown then reports false.
        adShowing = false;
        return false;
    }
}
