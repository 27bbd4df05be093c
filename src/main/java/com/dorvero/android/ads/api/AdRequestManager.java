/*
 * Sends ad requests through an AdRequestClient and holds the state that the response handlers
 * write back into. loadAd records the view, context, placement and spot id, creates a fresh client
 * and passes it an AdResponseHandler and an AdErrorListener bound to this manager. The handlers
 * later fill adInstance, isMediated, mediationContent, headers and mediationCallback here.
 * loadRecommendedAd reuses the client that loadAd created, so it does nothing before the first
 * loadAd. The markup predicates classify a response by its "X-VSERV-MARKUP" header, and the cache
 * method saves a universal-storage header into shared preferences and broadcasts it.
 */
package com.dorvero.android.ads.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorvero.android.ads.common.AdBase;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.Utility;

import app.ads.response.AdRequestClient;

import java.util.Map;

import org.json.JSONObject;

public class AdRequestManager implements Constants.AdDataManager {

    public AdBase adInstance;
    private AdRequestClient adLoader;
    VmaxAdView adView;
    Context context;
    /**
     * Set by the response handlers: true for mediation responses, false for ads served directly.
     */
    public boolean isMediated;
    public String adSpotId;
    String placement;
    /**
     * Together with headers and mediationCallback, this is filled only on the mediation branches
     * of the response handler and left as is otherwise.
     */
    public String mediationContent = null; //response body of a mediation response
    public boolean isNativeMediation = false;
    public AdBase.AdCallback mediationCallback = null;
    public Map<String, String> headers = null;

    public AdRequestManager() {
    }

    // Merges the universal storage header into the stored "ad_header" JSON and broadcasts it
    void storeUniversalStorageResponseInCache(Context context, Map map) {
        JSONObject header = null;
        if (map.containsKey("X-VSERV-UNIVERSAL")) {
            try {
                JSONObject universalStorage = new JSONObject();
                universalStorage.put("X-VSERV-UNIVERSAL", map.get("X-VSERV-UNIVERSAL"));
                // The header value is saved together with the time it was read, in epoch
                // milliseconds.
                universalStorage.put("extractTime", System.currentTimeMillis());
                SharedPreferences sharedPreferences = context.getSharedPreferences("data_pref", 0);
                JSONObject root;
                JSONObject ad;
                // When an "ad_header" string is already stored, the new entry goes into its
                // existing "ad"."header" object and the other keys there are kept. Otherwise a new
                // root → ad → header chain is built.
                if (sharedPreferences.contains("ad_header")) {
                    root = new JSONObject(sharedPreferences.getString("ad_header", null));
                    if (root.has("ad")) {
                        ad = root.optJSONObject("ad");
                        if (ad.has("header")) {
                            header = ad.optJSONObject("header");
                        }
                    } else {
                        ad = null;
                    }
                } else {
                    root = new JSONObject();
                    ad = new JSONObject();
                    header = new JSONObject();
                }
                // Any earlier "universal-storage" entry is replaced. Any exception in this block,
                // for example from parsing the stored string, is caught below, and then nothing is
                // written or broadcast.
                header.put("universal-storage", universalStorage);
                ad.put("header", header);
                root.put("ad", ad);
                JSONObject data = new JSONObject(root.toString());
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("ad_header", data.toString());
                // commit writes synchronously, so the preference already holds the new value when
                // the broadcast below goes out with the same string.
                editor.commit();
                Utility.sendDataBroadCast(context, data.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each call replaces the previous client, so release and loadRecommendedAd then act on the
     * latest request only.
     */
    public void loadAd(String adSpotId, Context sContext, int reqType, VmaxAdView vadview, String adSpotUrl, Map<String, String> requestHeader, int requestId, boolean incentivized, String gcmRegId, String campaignId, String campaignName, AdBase.AdCallback clbk, int operatorInfo, String androidID, Map<String, String> platformData, String sessionKey, Map<String, String> extraData, String placeMent,boolean useSecured,String useragent, String mraidUrl) {
        adView = vadview;
        adLoader = new AdRequestClient();
        context = sContext;
        this.placement = placeMent;
        this.adSpotId = adSpotId;
        // The session key is set before requestAd so that this request carries it.
        adLoader.setSessionKey(sessionKey);
        // The response handler gets this manager, the view and the caller's callback, so it can
        // store the built ad instance here and report to the caller.
        adLoader.requestAd(sContext, reqType, new AdResponseHandler(this, vadview, clbk), new AdErrorListener(this), adSpotId, adSpotUrl, requestHeader, requestId, incentivized, gcmRegId, campaignId, campaignName, operatorInfo, androidID, platformData,extraData, placeMent,useSecured, useragent, mraidUrl);
    }


    /**
     * Only runs when loadAd has created adLoader before. Success goes to RecommendResponseHandler,
     * which builds a NativeAd.
     */
    public void loadRecommendedAd(String recomendUrl, AdBase.AdCallback callback, VmaxAdView adView) {
        if (adLoader != null) {

            adLoader.fetchUrl(recomendUrl, new RecommendResponseHandler(this, callback, adView), new AdErrorListener(this));
        }
    }

    /**
     * Any exception thrown while cancelling is swallowed, so release can be called at any time,
     * even before loadAd.
     */
    public void release() {
        try {
            if (adLoader != null)
                adLoader.cancelAdRequest();
        } catch (Exception e) {
        }
    }

    /**
     * Matches by substring. For example "text/html" is true, and "xhtml" already contains "html",
     * so the second test never changes the result.
     */
    public boolean isHtmlMarkup(Map<String, String> mapHeaders) {
        return (mapHeaders.containsKey("X-VSERV-MARKUP") &&
                !TextUtils.isEmpty(mapHeaders.get("X-VSERV-MARKUP")) &&
                (mapHeaders.get("X-VSERV-MARKUP").contains("html") || mapHeaders.get("X-VSERV-MARKUP").contains("xhtml")));
    }

    /**
     * Case-sensitive exact match. "vast" is true, while "VAST" or "vast2" are false.
     */
    public boolean isVastMarkup(Map<String, String> mapHeaders) {
        return (mapHeaders.containsKey("X-VSERV-MARKUP") &&
                !TextUtils.isEmpty(mapHeaders.get("X-VSERV-MARKUP")) &&
                mapHeaders.get("X-VSERV-MARKUP").equals("vast"));
    }

    public boolean isNativeMarkup(Map<String, String> mapHeaders) {
        return (mapHeaders.containsKey("X-VSERV-MARKUP") &&
                !TextUtils.isEmpty(mapHeaders.get("X-VSERV-MARKUP")) &&
                mapHeaders.get("X-VSERV-MARKUP").equals("native"));
    }

}
