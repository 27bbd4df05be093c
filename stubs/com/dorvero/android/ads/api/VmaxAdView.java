package com.dorvero.android.ads.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import app.ads.response.AdResponseHeaders;

import com.dorvero.android.ads.common.AdWebViewBase;
import com.dorvero.android.ads.common.AdWebViewClient;
import com.dorvero.android.ads.common.NativeAd;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.common.media.MediaSelector;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.vast.InlineVastVideo;
import com.dorvero.android.ads.vast.VmaxAudioAdActivity;
import com.dorvero.android.ads.vast.VmaxVastAd;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's missing ad view (not served by any registry; the ad service is not
 * rebuilt). One view per ad spot: cacheAd sends the request through the SDK's own
 * AdRequestManager and AdResponseHandler, a result makes the ad ready and showAd hands it to the
 * SDK's own display classes (FullscreenHtmlAdActivity, NativeAdRenderer, a WebView with the SDK's
 * client and load listener, the VAST players). A no-fill, HTTP error or timeout ends in onAdError
 * of the host's listener, as does a request that VmaxSdk's settings hold back. Only the members the
 * SDK's files and the host call are here.
 */
public class VmaxAdView extends RelativeLayout {

    public static final int UX_BANNER = 0;
    public static final int UX_INTERSTITIAL = 1;
    public static final int UX_NATIVE = 2;

    public static String mAdvertisingId;
    public static String subscriber_Id;
    public static String rewardedPlacementId;
    public static List<VmaxAdReward> rewardListeners;
    public static boolean isUnityPresent;
    public static boolean isCocos2dPresent;

    public enum AdState {STATE_AD_NOT_REQUESTED, STATE_AD_REQUESTED, STATE_AD_READY, STATE_AD_STARTED, STATE_AD_INTERACTED, STATE_AD_ERROR, STATE_AD_DISMISSED}

    public enum ViewState {DEFAULT, EXPANDED, RESIZED, HIDDEN}

    public enum PlacementType {INLINE, INTERSTITIAL}

    /** Hands request results back to the view (AdCallbackRelay). */
    public static class AdEventRelay {
        final VmaxAdView adView;

        AdEventRelay(VmaxAdView adView) {
            this.adView = adView;
        }
    }

    /** MRAID state the ad's WebView gets. */
    public class MraidBridge {
        /** True when the response disabled MRAID (X-VSERV-DISABLE-MRAID is 1); otherwise the default. */
        public boolean isDisabled(boolean defaultValue) {
            String value = headers == null ? null : headers.get("X-VSERV-DISABLE-MRAID");
            return value == null ? defaultValue : value.equals("1");
        }

        public String getStateScript() {
            return "window.mraidbridge && window.mraidbridge.fireChangeEvent({" + new ViewStateProperties(ViewState.DEFAULT)
                    + ", " + new PlacementTypeProperties(getPlacementType()) + "});";
        }
    }

    /** Which ad network served the ad. */
    public static class VmaxAdPartner {
        private String partnerName;
        private String partnerSDKVersion;

        public void setPartnerName(String partnerName) {
            this.partnerName = partnerName;
        }

        public void setPartnerSDKVersion(String partnerSDKVersion) {
            this.partnerSDKVersion = partnerSDKVersion;
        }
    }

    public Context sContext;
    public VmaxCustomWebview webView;
    public VmaxCustomWebview expandedWebView;
    public String adSpotId;
    public String adId;
    public String renderImpression = "0";
    public String stsFill = "1";
    public String stsNoFill = "0";
    public Object adContent;
    public Object mediationAd;
    public int uxType;
    public AdState adState = AdState.STATE_AD_NOT_REQUESTED;
    public View closeView;
    public PopupWindow dummyPopup;
    public VmaxAdListener adListener;
    public long elapsedTime;
    public boolean adFetched, isCachedAdFetched, elapsedTimerRunning, elapsedTimerFinished, isNoFill, isClickTracked,
            isImpressionFired, isWebViewLoaded, isAdAttached, isAdCached, isAutoShow, shouldNotifyRender,
            shouldScaleBanner, showCompanionAd, handleCompanionDismissCase, isVMAXNATIVEAD, isVMAXICON;

    private final VmaxAdPartner adPartner = new VmaxAdPartner();
    private final MraidBridge mraidBridge = new MraidBridge();
    private AdRequestManager requestManager;
    private Map<String, String> headers;
    private CacheTimeoutTimer timeoutTimer;
    private AdElapsedTimer elapsedTimer;
    private RelativeLayout nativeContainer;
    private NativeAdRenderer nativeRenderer;
    private VmaxVastAd vastAd;
    private int adType = -1;
    private int requestId;
    private long timeOut = 20_000L;
    private int requestedOrientation = -1;
    private int previousOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private boolean nativeMuted;

    public VmaxAdView(Context context, String adSpotId, int uxType) {
        super(context);
        this.sContext = context;
        this.adSpotId = adSpotId;
        this.adId = adSpotId;
        this.uxType = uxType;
    }

    /** The view's context can later be rebased onto the Activity it is shown over. */
    public static VmaxAdView getMutableInstance(Context context, String adSpotId, int uxType) {
        return new VmaxAdView(new MutableContextWrapper(context), adSpotId, uxType);
    }

    public static void initRewardedInterstitial(Context context, String placementId) {
        rewardedPlacementId = placementId;
    }

    /** Reads the advertising id off the UI thread (ContextPrefetchTask). */
    public static void prefetch(Context context) {
        try {
            mAdvertisingId = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Throwable e) {
            Utility.showDebugLog("vmax", "No advertising id: " + e);
        }
    }

    public void onPrefetched(Context context) {
        Utility.showDebugLog("vmax", "advertising id " + (mAdvertisingId != null ? "read" : "absent"));
    }

    public void setAdListener(VmaxAdListener listener) {
        adListener = listener;
    }

    public void setCustomNativeAdContainer(RelativeLayout container) {
        nativeContainer = container;
    }

    public void setNativeMuteStateForNonFullscreen(boolean muted) {
        nativeMuted = muted;
    }

    public AdState getAdState() {
        return adState;
    }

    public void setAdState(AdState state) {
        adState = state;
    }

    /** Requests an ad; the result makes it ready (onAdReady) or fails it (onAdError). */
    public void cacheAd() {
        if (adState == AdState.STATE_AD_REQUESTED)
            return;
        // The SDK's gates hold the request back: a start-after count still running (each request
        // held back takes one off it), a blocked country, or the block-ad flag.
        VmaxSdk sdk = VmaxSdk.getInstance();
        sdk.decrementStartAfterCount(getContext());
        if (!sdk.isStartAllowed() || !sdk.isCountryAllowed(getContext())
                || getContext().getSharedPreferences("vmax_BlockAd", Context.MODE_MULTI_PROCESS).getBoolean("blockAdKey", false)) {
            VmaxAdError error = VmaxAdError.getErrorList().get("1001");
            error.setErrorDescription("Ads are blocked by the SDK settings");
            handleAdError(new Object[]{error});
            return;
        }
        adState = AdState.STATE_AD_REQUESTED;
        adFetched = false;
        isNoFill = false;
        isClickTracked = false;
        isImpressionFired = false;
        isAdCached = true;
        if (requestManager != null)
            requestManager.release();
        requestManager = new AdRequestManager();
        String androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String userAgent = System.getProperty("http.agent");
        // The user data set through the SDK goes with the publisher's custom data.
        Map<String, String> extraData = new HashMap<String, String>();
        String[][] userData = {{"city", sdk.getUserCity()}, {"loginid", sdk.getLoginId()},
                {"age", sdk.getUserAge() == null ? null : sdk.getUserAge().getAge()},
                {"gender", sdk.getUserGender() == null ? null : sdk.getUserGender().getGender()},
                {"email", sdk.getUserEmail()}, {"iap", sdk.getUserDidIAP()}};
        for (String[] entry : userData) {
            if (!TextUtils.isEmpty(entry[1]))
                extraData.put(entry[0], entry[1]);
        }
        if (sdk.globalCustomData != null)
            extraData.putAll(sdk.globalCustomData);
        requestManager.loadAd(adSpotId, getContext(), 0, this, null, null, ++requestId, false, null, null, null,
                new AdCallbackRelay(new AdEventRelay(this)), 0, androidId, null, null, extraData,
                null, false, userAgent, null);
        timeoutTimer = new CacheTimeoutTimer(this, timeOut, 1000L);
        timeoutTimer.start();
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setVastAd(VmaxVastAd vastAd) {
        this.vastAd = vastAd;
    }

    public VmaxAdPartner getVmaxAdPartner() {
        return adPartner;
    }

    public MraidBridge getMraidBridge() {
        return mraidBridge;
    }

    /** Keeps the response headers of a filled or unfilled response. */
    public void sendFillStatus(Map<String, String> headers, String status, boolean fromServer) {
        this.headers = headers;
        Utility.showDebugLog("vmax_" + adSpotId, "fill status " + status);
    }

    /** The result of a request: markup, native JSON, a parsed VAST document, or null for mediation. */
    public void onAdResult(Object result) {
        adFetched = true;
        cancelTimeout();
        if (result == null) {
            VmaxAdError error = VmaxAdError.getErrorList().get("1001");
            error.setErrorDescription("Mediated ad networks are not available");
            handleAdError(new Object[]{error});
            return;
        }
        adContent = result;
        notifyAdReady();
    }

    public void notifyAdReady() {
        adState = AdState.STATE_AD_READY;
        if (adListener != null)
            adListener.onAdReady(this);
    }

    /** Shows a ready ad: interstitial markup full screen, native ads in the host's container. */
    public void showAd() {
        if (adState != AdState.STATE_AD_READY)
            return;
        adState = AdState.STATE_AD_STARTED;
        try {
            if (adType == 1 && requestManager.adInstance instanceof NativeAd) {
                nativeRenderer = new NativeAdRenderer(((NativeAd) requestManager.adInstance).getAdJson(), getContext());
                nativeRenderer.adListener = adListener;
                nativeRenderer.viewListener = new NativeViewListener() {
                    @Override
                    public void onAttachSuccess(ViewGroup container) {
                        isAdAttached = true;
                    }

                    @Override
                    public void onAttachFailed(String reason) {
                        VmaxAdError error = VmaxAdError.getErrorList().get("1012");
                        error.setErrorDescription(reason);
                        handleAdError(new Object[]{error});
                    }
                };
                if (nativeContainer != null) {
                    removeAllViews();
                    if (nativeContainer.getParent() != null)
                        ((ViewGroup) nativeContainer.getParent()).removeView(nativeContainer);
                    addView(nativeContainer);
                    nativeRenderer.renderNativeAd(this, nativeContainer);
                }
            } else if (adType == 0 && uxType == UX_INTERSTITIAL) {
                AdSession.getInstance().setSession(this, (MraidController) requestManager.adInstance);
                Intent intent = new Intent(getContext(), FullscreenHtmlAdActivity.class);
                intent.putExtra("htmlData", (String) adContent);
                intent.putExtra("htmlPath", adSpotId + getHash() + ".html");
                intent.putExtra("bgColor", "#000000");
                intent.putExtra("apiName", "1");
                intent.putExtra("screen_orientation", getRequestedOrientation());
                if (!(getContext() instanceof Activity) && !(unwrap() instanceof Activity))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                isAdAttached = true;
                fireImpression();
            } else if (adType == 2) {
                showVastAd(((MediaSelector) ((VastAdController) requestManager.adInstance).getMediaSelector()).getMediaUrl(getContext(), this));
            } else if (adType == 0) {
                webView = new VmaxCustomWebview(getContext());
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebChromeClient(new VmaxWebChromeClient(this));
                final WebViewLoadListener loadListener = new WebViewLoadListener(this);
                final MraidController controller = (MraidController) requestManager.adInstance;
                AdWebViewClient client = new AdWebViewClient(true, new AdWebViewBase.WebViewCallback() {
                    @Override
                    public void onWebViewLoaded() {
                        // The page loads in place, so it is shown once loaded.
                        loadListener.onWebViewLoaded();
                        loadListener.onWebViewShown();
                        controller.fireReadyEvent();
                    }

                    @Override
                    public void onWebViewInteracted() {
                        handleAdInteraction();
                    }
                });
                client.setMraidController(controller);
                webView.setWebViewClient(client);
                removeAllViews();
                addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                webView.loadDataWithBaseURL(null, (String) adContent, "text/html", "UTF-8", null);
                isAdAttached = true;
            }
        } catch (Exception e) {
            VmaxAdError error = VmaxAdError.getErrorList().get("1012");
            error.setErrorDescription("VmaxAdView failed." + e.getMessage());
            handleAdError(new Object[]{error});
        }
    }

    /**
     * A VAST ad plays in the SDK's player for the view's kind: an interstitial's in the full-screen
     * VmaxAudioAdActivity, a native slot's in a VmaxNativeMediaView that NativeAdRenderer starts
     * and pauses with its visibility once prepared, a banner's in an InlineVastVideo.
     */
    private void showVastAd(String mediaUrl) throws JSONException {
        if (uxType == UX_INTERSTITIAL) {
            Intent intent = new Intent(getContext(), VmaxAudioAdActivity.class);
            intent.putExtra("adSpotId", adSpotId);
            intent.putExtra("hashValue", getHash());
            intent.putExtra("bgColor", "#000000");
            intent.putExtra("video_url", mediaUrl);
            intent.putExtra("screen_orientation", getRequestedOrientation());
            if (getAdResponseHeaders() != null && getAdResponseHeaders().getReward() != null)
                intent.putExtra("video_reward_header", getAdResponseHeaders().getReward());
            if (!(unwrap() instanceof Activity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } else if (uxType == UX_NATIVE) {
            final VmaxNativeMediaView mediaView = new VmaxNativeMediaView(getContext(), mediaUrl, this, adSpotId, nativeMuted, -1);
            nativeRenderer = new NativeAdRenderer(new JSONObject().put("mediaView", mediaView), getContext());
            nativeRenderer.adListener = adListener;
            mediaView.setNativeViewListener(new NativeViewListener() {
                @Override
                public void onAttachSuccess(ViewGroup container) {
                    nativeRenderer.registerImpression(VmaxAdView.this, VmaxAdView.this, VmaxAdView.this, null);
                }

                @Override
                public void onAttachFailed(String reason) {
                    VmaxAdError error = VmaxAdError.getErrorList().get("1010");
                    error.setErrorDescription(reason);
                    handleAdError(new Object[]{error});
                }
            });
            removeAllViews();
            addView(mediaView);
            mediaView.loadView();
        } else {
            Bundle extras = new Bundle();
            extras.putString("video_url", mediaUrl);
            new InlineVastVideo(getContext(), this, extras, adSpotId, nativeMuted, -1);
        }
        isAdAttached = true;
    }

    private Context unwrap() {
        Context c = getContext();
        return c instanceof MutableContextWrapper ? ((MutableContextWrapper) c).getBaseContext() : c;
    }

    public void handleAdError(Object[] args) {
        cancelTimeout();
        adState = AdState.STATE_AD_ERROR;
        VmaxAdError error = args != null && args.length > 0 && args[0] instanceof VmaxAdError ? (VmaxAdError) args[0] : null;
        Utility.showDebugLog("vmax_" + adSpotId, "ad error " + error);
        if (adListener != null)
            adListener.onAdError(error);
    }

    public void notifyAdFailed(Object[] args) {
        handleAdError(args);
    }

    public void onAdError(Object[] args) {
        handleAdError(args);
    }

    public void onAdError(VmaxAdError error) {
        handleAdError(new Object[]{error});
    }

    public void notifyTimeoutError() {
        VmaxAdError error = VmaxAdError.getErrorList().get("1002");
        error.setErrorDescription("Ad request timed out");
        if (requestManager != null)
            requestManager.release();
        handleAdError(new Object[]{error});
    }

    public void onCacheFetchTimeout() {
        notifyTimeoutError();
    }

    private void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
    }

    /** Ends the shown ad and tells the host. */
    public void dismissAd() {
        adState = AdState.STATE_AD_DISMISSED;
        if (nativeRenderer != null)
            nativeRenderer = null;
        if (adListener != null)
            adListener.onAdClose();
    }

    public void onDestroy() {
        cancelTimeout();
        pauseElapsedTimer();
        if (requestManager != null)
            requestManager.release();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        removeAllViews();
        adListener = null;
    }

    public int getUxType() {
        return uxType;
    }

    public String getHash() {
        return String.valueOf(System.identityHashCode(this));
    }

    public long getTimeOut() {
        return timeOut;
    }

    public int getRequestedOrientation() {
        return requestedOrientation;
    }

    public int getPreviousOrientation() {
        return previousOrientation;
    }

    public boolean isSpecificOrientation() {
        return requestedOrientation != -1;
    }

    public int getRequestedBitRate() {
        return 0;
    }

    public float getAdScale() {
        return 0f;
    }

    public boolean inIncontentAudioAd() {
        return false;
    }

    public PlacementType getPlacementType() {
        return uxType == UX_INTERSTITIAL ? PlacementType.INTERSTITIAL : PlacementType.INLINE;
    }

    /** The response headers of the current ad. */
    public AdResponseHeaders getAdResponseHeaders() {
        return headers == null ? null : new AdResponseHeaders(headers);
    }

    public void willPresentOverlay() {
        Utility.showDebugLog("vmax_" + adSpotId, "willPresentOverlay");
    }

    public void onAdExpanded() {
        Utility.showDebugLog("vmax_" + adSpotId, "onAdExpanded");
    }

    public void onAdCollapsed() {
        Utility.showDebugLog("vmax_" + adSpotId, "onAdCollapsed");
    }

    public void onAdRestored() {
        Utility.showDebugLog("vmax_" + adSpotId, "onAdRestored");
    }

    /** 1: the ad left the screen, 2: it is in view. */
    public void onAdView(int state) {
        Utility.showDebugLog("vmax_" + adSpotId, "onAdView " + state);
    }

    public void dismissDummyPopupImmediat() {
        if (dummyPopup != null && dummyPopup.isShowing())
            dummyPopup.dismiss();
        dummyPopup = null;
    }

    public void onDummyPopupDismissed() {
        dummyPopup = null;
    }

    public void handleAdInteraction() {
        adState = AdState.STATE_AD_INTERACTED;
        if (adListener != null)
            adListener.onAdClick();
    }

    public void handleAdClicked() {
        handleAdInteraction();
    }

    public void onAdRendered(VmaxAdView view) {
        fireImpression();
    }

    public void fireImpression() {
        isImpressionFired = true;
        AdResponseHeaders config = getAdResponseHeaders();
        if (config != null && !config.getImpression().isEmpty())
            new app.ads.response.AdRequestManager().fireUrls(java.util.Arrays.asList(config.getImpression().split(",")));
    }

    /** Native ads: the impression of an own (not mediated) ad. */
    public void recordImpression() {
        if (!isImpressionFired)
            fireImpression();
    }

    /** The renderer's impression: the ad's own trackers (impTrackers), then the response's. */
    public void fireNativeImpression() {
        NativeAdRenderer renderer = nativeRenderer;
        if (renderer != null)
            renderer.processImpressionTrackers();
        recordImpression();
    }

    public void hitMediationImpression() {
        recordImpression();
    }

    public void bindNativeAd() {
        isAdAttached = true;
    }

    public void dissmissNativeIconExpandView() {
        dismissDummyPopupImmediat();
    }

    public void addJavascriptInterface(WebView view, String[] cssRules) {
        StringBuilder css = new StringBuilder();
        for (String rule : cssRules)
            css.append(rule);
        String script = "var s=document.createElement('style');s.innerHTML='" + css + "';document.head.appendChild(s);";
        view.evaluateJavascript(script, null);
    }

    public void scheduleRefresh() {
        AdResponseHeaders config = getAdResponseHeaders();
        if (config != null && config.getRefreshRate() > 0 && (uxType == UX_BANNER || uxType == UX_NATIVE)) {
            elapsedTime = 0;
            pauseElapsedTimer();
            elapsedTimer = new AdElapsedTimer(this, config.getRefreshRate() * 1000L, 1000L);
            elapsedTimerRunning = true;
            elapsedTimer.start();
        }
    }

    /** Native ads in view: the refresh countdown runs on. */
    public void resumeElapsedTimer() {
        if (!elapsedTimerRunning && !elapsedTimerFinished)
            scheduleRefresh();
    }

    /** Native ads out of view: the refresh countdown stops. */
    public void pauseElapsedTimer() {
        if (elapsedTimer != null)
            elapsedTimer.cancel();
        elapsedTimerRunning = false;
    }

    public void onElapsedTimerFinished() {
        adState = AdState.STATE_AD_NOT_REQUESTED;
        elapsedTimerFinished = false;
        cacheAd();
    }

    public void updateViewState() {
        if (webView != null)
            new MraidScriptInjector(this).run();
    }

    public void doBackgroundWork() {
        prefetch(getContext());
    }

    public void loadCompanionAd() {
        new CacheFileLoadTask(this, adSpotId + getHash() + ".html").execute();
    }

    public void handleVideoAdEnd(boolean fromResume) {
        if (adListener != null)
            adListener.onAdMediaEnd(true, elapsedTime);
    }

    public void handleVideoStarted() {
        adState = AdState.STATE_AD_STARTED;
    }

    public void handleAdComplete() {
        Utility.showDebugLog("vmax_" + adSpotId, "video complete");
    }

    public void handleAdPaused() {
        Utility.showDebugLog("vmax_" + adSpotId, "video paused");
    }

    public void handleAdSkipped() {
        if (adListener != null)
            adListener.onAdMediaEnd(false, 0);
    }

    public void handleAdMute() {
        Utility.showDebugLog("vmax_" + adSpotId, "video muted");
    }

    public void handleAdResumed() {
        Utility.showDebugLog("vmax_" + adSpotId, "video resumed");
    }

    public void handleActivityResumed(Activity activity) {
        resumeElapsedTimer();
    }

    public void handleActivityPaused(Activity activity) {
        pauseElapsedTimer();
    }
}
