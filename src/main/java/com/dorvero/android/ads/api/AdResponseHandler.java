/*
 * Turns an ad server response into an ad instance stored on the AdRequestManager. onResponse first
 * sets the view's no-fill flag, logs the response, caches the universal-storage header and the
 * "X-VSERV-STORE" header. It then picks a branch. Mediation responses, native or not, become a
 * NativeAd and their content, headers and callback are recorded on the manager. Other responses
 * are classified by markup header into native, HTML/MRAID, VAST or no fill, with HTML as the
 * fallback for any other non-empty body. Any exception inside the main block is reported to the
 * view as error "1001".
 */
package com.dorvero.android.ads.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorvero.android.ads.common.AdBase;
import com.dorvero.android.ads.common.NativeAd;
import com.dorvero.android.ads.common.cache.AdCache;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.vast.VmaxVastAd;

import app.ads.response.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class AdResponseHandler implements HttpClient.ResponseListener {
    final AdBase.AdCallback callback;
    final AdRequestManager requestManager;
    final VmaxAdView adView;

    AdResponseHandler(AdRequestManager manager, VmaxAdView view, AdBase.AdCallback clbk) {
        super();
        requestManager = manager;
        adView = view;
        callback = clbk;
    }

    @Override
    public void onResponse(Object result, Map headers) {
        // result must be a String or null, because the cast comes before the try.
        String response = (String) result;
        // A null body or null headers produce no callback and no error at all.
        if (response != null && headers != null) {
            try {
                // Only a zero-length body counts as no fill here. A body of spaces sets isNoFill
                // to false.
                if (response.isEmpty()) {
                    this.requestManager.adView.isNoFill = true;
                } else {
                    this.requestManager.adView.isNoFill = false;
                }

                Utility.showDebugLog("vmax", "Response headers for adspot=" + this.requestManager.adSpotId + " = ");
                Utility.longInfo(headers.toString());
                Utility.showDebugLog("vmax", "Response for adspot=" + this.requestManager.adSpotId + " ");
                Utility.longInfo(response);
                // This runs for every non-null response, including no-fill ones, before any branch
                // is chosen.
                this.requestManager.storeUniversalStorageResponseInCache(this.requestManager.context, headers);

                Context context = this.requestManager.context;
                // An empty header value is stored as "blank_header", so the key is still recorded.
                // For example, "" becomes "blank_header", while "abc" is stored as "abc".
                if (headers.containsKey("X-VSERV-STORE")) {
                    SharedPreferences.Editor editor = context.getSharedPreferences("vser_app_preference", 0).edit();
                    editor.putString("X-VSERV-STORE",
                            TextUtils.isEmpty((CharSequence) headers.get("X-VSERV-STORE")) ? "blank_header"
                            : (String) headers.get("X-VSERV-STORE"));
                    editor.commit();
                }

                // A mediation response is native when its ad network class name mentions "native"
                boolean isNativeMediation = false;
                if (headers.containsKey("X-VSERV-MEDIATION")) {
                    try {
                        // Malformed JSON or a missing "adnetwork_class" leaves the flag false. For
                        // example, "SomeNativeAdapter" lowercases to contain "native", so the flag
                        // becomes true.
                        JSONObject mediation = new JSONObject((String) headers.get("X-VSERV-MEDIATION"));
                        if (mediation.has("adnetwork_class")) {
                            String adNetworkClass = mediation.getString("adnetwork_class");
                            isNativeMediation = adNetworkClass != null && adNetworkClass.toLowerCase().contains("native");
                        }
                    } catch (Exception e) {
                        isNativeMediation = false;
                    }
                }

                // Native mediation sets ad type 1 and records the content, headers and callback
                // for the mediated ad, then falls through to onResult(null) at the end.
                if (isNativeMediation) {
                    Utility.showDebugLog("vmax_" + this.requestManager.adSpotId, "Vmax Mediation Native AD.");
                    this.requestManager.isMediated = true;
                    this.requestManager.isNativeMediation = true;
                    this.adView.setAdType(1);
                    this.requestManager.mediationContent = response.trim();
                    this.requestManager.headers = headers;
                    this.requestManager.mediationCallback = this.callback;
                    this.requestManager.adInstance = new NativeAd(response.trim(), headers, this.callback, this.adView, true);
                }
                else if (!headers.containsKey("X-VSERV-MEDIATION")) {
                    if (this.requestManager.isNativeMarkup(headers) && !TextUtils.isEmpty(response)) {
                        Utility.showInfoLog("vmax", "Vmax Native Ad");
                        this.adView.setAdType(1);
                        if (this.adView != null && this.adView.getVmaxAdPartner() != null) {
                            this.adView.getVmaxAdPartner().setPartnerName("VMAX");
                            this.adView.getVmaxAdPartner().setPartnerSDKVersion(VmaxSdk.getSDKVersion());
                        }

                        // A body made only of whitespace skips this block and reaches the "1001"
                        // error below.
                        if (response.trim() != null && !response.trim().equals("")) {
                            this.requestManager.isMediated = false;
                            if (this.requestManager.adView != null) {
                                Utility.showInfoLog("vmax", "Vmax Native Ad sending fill status");
                                this.requestManager.adView.sendFillStatus(headers, this.requestManager.adView.stsFill, true);
                            }

                            this.requestManager.adInstance = new NativeAd(response.trim(), headers, this.callback, this.adView, true);
                            // The native path hands the trimmed body to the callback and returns,
                            // so onResult(null) is never reached.
                            this.callback.onResult(response.trim());
                            return;
                        }

                        // The error object comes from a shared list, and its description is
                        // overwritten on every use.
                        VmaxAdError error = VmaxAdError.getErrorList().get("1001");
                        error.setErrorDescription("No Ad in Inventory");
                        this.requestManager.adView.handleAdError(new Object[]{error});
                        return;
                    }

                    if (this.requestManager.isHtmlMarkup(headers) && !TextUtils.isEmpty(response)) {
                        Utility.showInfoLog("vmax", "Vmax Mraid or HTML Ad");
                        this.adView.setAdType(0);
                        if (this.adView != null && this.adView.getVmaxAdPartner() != null) {
                            this.adView.getVmaxAdPartner().setPartnerName("VMAX");
                            this.adView.getVmaxAdPartner().setPartnerSDKVersion(VmaxSdk.getSDKVersion());
                        }

                        this.requestManager.isMediated = false;
                        if (this.requestManager.adView != null) {
                            this.requestManager.adView.sendFillStatus(headers, this.requestManager.adView.stsFill, true);
                        }

                        // The placement from loadAd is passed only to MRAID controllers. Both HTML
                        // branches continue after the chain to enable parsing.
                        this.requestManager.adInstance = new MraidController(response.trim(), headers, this.callback, this.adView, this.requestManager.placement);
                    }
                    else if (this.requestManager.isVastMarkup(headers) && !TextUtils.isEmpty(response)) {
                        Utility.showInfoLog("vmax", "Vmax Vast Ad");
                        this.adView.setAdType(2);
                        if (this.adView != null && this.adView.getVmaxAdPartner() != null) {
                            this.adView.getVmaxAdPartner().setPartnerName("VMAX");
                            this.adView.getVmaxAdPartner().setPartnerSDKVersion(VmaxSdk.getSDKVersion());
                        }

                        this.requestManager.isMediated = false;
                        // Extraction happens only when the value is exactly "1". In every other
                        // case the view's VAST ad is cleared to null.
                        if (headers.containsKey("X-VSERV-ALLOW-EXTRACTION") && ((String) headers.get("X-VSERV-ALLOW-EXTRACTION")).equals("1")) {
                            VmaxVastAd vastAd = new VmaxVastAd();
                            vastAd.setVastMarkup(response);
                            try {
                                // The "vast-url" is optional. A malformed "X-VSERV-BODY" is
                                // ignored, and the markup is still kept.
                                if (headers.containsKey("X-VSERV-BODY")) {
                                    JSONObject body = new JSONObject((String) headers.get("X-VSERV-BODY"));
                                    if (body.has("vast-url")) {
                                        vastAd.setVastUri(body.optString("vast-url"));
                                    }
                                }
                            }
                            catch (Exception e) {
                            }

                            this.adView.setVastAd(vastAd);
                        }
                        else {
                            this.adView.setVastAd((VmaxVastAd) null);
                        }

                        if (this.requestManager.adView != null) {
                            this.requestManager.adView.sendFillStatus(headers, this.requestManager.adView.stsFill, true);
                        }

                        // The controller is added to the shared AdCache under adSpotId plus the
                        // view hash before initialize runs. For example, spot "123" with hash "ab"
                        // gives the key "123ab".
                        AdCache adCache = AdCache.getInstance();
                        HashMap cache;
                        // When no cache map exists yet, a new one is created and stored back
                        // through setCache.
                        if (adCache.getCache() == null) {
                            cache = new HashMap();
                        } else {
                            cache = adCache.getCache();
                        }

                        this.requestManager.adInstance = new VastAdController();
                        cache.put(this.requestManager.adSpotId + this.adView.getHash(), (VastAdController) this.requestManager.adInstance);
                        adCache.setCache(cache);
                        ((VastAdController) this.requestManager.adInstance).initialize(response, headers, this.callback, this.adView);
                        return;
                    }
                    else if (TextUtils.isEmpty(response)) {
                        Utility.showDebugLog("vmax_" + this.requestManager.adSpotId, "No Fill case");
                        if (this.requestManager.adView != null) {
                            this.requestManager.adView.sendFillStatus(headers, this.requestManager.adView.stsNoFill, true);
                            VmaxAdError error = VmaxAdError.getErrorList().get("1001");
                            error.setErrorDescription("No Ad in Inventory");
                            this.requestManager.adView.handleAdError(new Object[]{error});
                        }

                        return;
                    }
                    else {
                        // Any other non-empty body without matching markup is treated as HTML.
                        Utility.showInfoLog("vmax", "Vmax HTML Ad");
                        this.adView.setAdType(0);
                        if (this.adView != null && this.adView.getVmaxAdPartner() != null) {
                            this.adView.getVmaxAdPartner().setPartnerName("VMAX");
                            this.adView.getVmaxAdPartner().setPartnerSDKVersion(VmaxSdk.getSDKVersion());
                        }

                        this.requestManager.isMediated = false;
                        if (this.requestManager.adView != null) {
                            this.requestManager.adView.sendFillStatus(headers, this.requestManager.adView.stsFill, true);
                        }

                        this.requestManager.adInstance = new MraidController(response.trim(), headers, this.callback, this.adView, this.requestManager.placement);
                    }

                    ((MraidController) this.requestManager.adInstance).setParseEnabled(true);
                    // Both HTML branches return here without calling onResult. The controller
                    // received the callback through its constructor.
                    return;
                }
                else {
                    // Non-native mediation differs from the native case only in the false flag
                    // passed to NativeAd, and it does not set the ad type.
                    Utility.showDebugLog("vmax_" + this.requestManager.adSpotId, "Vmax Non-native Mediation AD");
                    this.requestManager.isMediated = true;
                    this.requestManager.mediationContent = response.trim();
                    this.requestManager.headers = headers;
                    this.requestManager.mediationCallback = this.callback;
                    this.requestManager.adInstance = new NativeAd(response.trim(), headers, this.callback, this.adView, false);
                }

                // Only the two mediation branches reach this point. They signal readiness with a
                // null result rather than a body.
                this.callback.onResult(null);
            }
            catch (Exception e) {
                // Any exception, including a cast or JSON failure, is reported as "1001" "No Ad in
                // Inventory", provided the manager has a view.
                if (this.requestManager.adView != null) {
                    VmaxAdError error = VmaxAdError.getErrorList().get("1001");
                    error.setErrorDescription("No Ad in Inventory");
                    this.requestManager.adView.handleAdError(new Object[]{error});
                }
            }
        }
    }
}
