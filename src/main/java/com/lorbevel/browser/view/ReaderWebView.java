/*
 * A WebView from the ad-blocking library, configured from the shared SettingsStore. initialize()
 * applies the stored script, storage, zoom, text, image, cookie and location options, then the
 * user agent. setup() can override the agent and turns off new windows for full-screen use. The Do
 * Not Track choice is kept as an extra header in a map that callers read through
 * getExtraHeaders().
 */
package com.lorbevel.browser.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import org.adblockplus.libadblockplus.android.webview.AdblockWebView;

import java.util.HashMap;
import java.util.Map;

import app.cache.SettingsStore;

/**
 * The WebView of a tab or a full-screen web app, set up from the browser's settings.
 */
public class ReaderWebView extends AdblockWebView {

    /**
     * Fixed agent strings that applyAgentChoice uses for choices 2 (desktop) and 3 (mobile).
     */
    private static final String DESKTOP_USER_AGENT = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36";
    private static final String MOBILE_USER_AGENT = "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.99 Mobile Safari/537.36";

    public final SettingsStore settings;
    /**
     * Filled by initialize(). getExtraHeaders() returns this same map, so a later initialize()
     * call changes what earlier holders of it see.
     */
    private final Map<String, String> extraHeaders = new HashMap<>();
    private boolean fullscreen;

    public ReaderWebView(Activity activity) {
        super(activity);
        settings = SettingsStore.getInstance(activity);
    }

    /** Applies the stored browsing settings (scripts, storage, zoom, text size, cookies, images). */
    @SuppressLint("SetJavaScriptEnabled")
    public void initialize() {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(settings.isJavaEnabled());
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays on, while the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(settings.isWideViewport());
        webSettings.setLoadWithOverviewMode(settings.isOverviewMode());
        webSettings.setTextZoom(settings.getTextSize());
        webSettings.setBlockNetworkImage(settings.isBlockImages());
        webSettings.setSupportMultipleWindows(settings.isNewWindows());
        webSettings.setGeolocationEnabled(settings.isLocation());
        webSettings.setDefaultTextEncodingName(settings.getTextEncoding());
        // Mixed-content modes and per-view third-party cookie control exist only from API 21, so
        // older devices keep the platform defaults. Compatibility mode lets some insecure content
        // load on secure pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, settings.isThirdParty());
        }
        // CookieManager is process-wide, so this choice applies to every WebView in the app, not
        // only this one.
        CookieManager.getInstance().setAcceptCookie(settings.isCookies());
        // Putting or removing the header keeps the map in line with the current setting each time
        // initialize() runs.
        if (settings.isDoNotTrack()) {
            extraHeaders.put("DNT", "1");
        } else {
            extraHeaders.remove("DNT");
        }
        // The agent is applied last, using the stored choice numbered as in applyAgentChoice.
        applyAgentChoice(getContext(), settings.getAgentChoose());
    }

    /** Full-screen web apps: mode 0 keeps the stored agent; the page may open no windows. */
    public void setup(Activity activity, int mode) {
        // Mode 0 leaves the agent that initialize() set. Any other value goes through
        // applyAgentChoice, so an unknown mode such as 7 gives the WebView's default agent.
        if (mode != 0) {
            applyAgentChoice(activity, mode);
        }
        // Turns off new windows even when the stored setting allows them.
        getSettings().setSupportMultipleWindows(false);
    }

    /** 1 the WebView's own agent, 2 desktop, 3 mobile, 4 the custom agent text; others keep 1. */
    public void applyAgentChoice(Context context, int choice) {
        WebSettings webSettings = getSettings();
        // Fetched on every call because the default case uses it, and case 4 passes it to the
        // settings store along with the stored custom agent.
        String defaultAgent = WebSettings.getDefaultUserAgent(context);
        switch (choice) {
            case 2:
                webSettings.setUserAgentString(DESKTOP_USER_AGENT);
                break;
            case 3:
                webSettings.setUserAgentString(MOBILE_USER_AGENT);
                break;
            case 4:
                webSettings.setUserAgentString(settings.getUserAgentString(defaultAgent));
                break;
            default:
                webSettings.setUserAgentString(defaultAgent);
                break;
        }
    }

    public Map<String, String> getExtraHeaders() {
        // Returns the live map, not a copy.
        return extraHeaders;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }
}
