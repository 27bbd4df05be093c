/*
 * Builds the viewer in onCreate from intent extras, then serves as the WebViewCallbacks target of
 * the SiteWebViewClient and SiteChromeClient it installs, each of which receives this activity.
 * Progress, titles, new windows, fullscreen views, file picks and permission requests come back
 * through its methods. customView, customViewCallback and originalOrientation hold fullscreen
 * state between onShowCustomViewOrientation and onHideCustomView. fileChooserCallback and
 * permissionRequester each hold one pending request until its result arrives in onActivityResult
 * or onRequestPermissionsResult. onDestroy takes the WebView out of the layout before destroying
 * it.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lorbevel.browser.activity.AdBlock.AdBlockWhitelistHelper;
import com.lorbevel.browser.activity.ThemableBrowserActivity;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.controller.HistoryManager;
import com.lorbevel.browser.view.MultiModeDownloadListener;
import com.lorbevel.browser.view.ReaderWebView;
import com.lorbevel.browser.view.SiteChromeClient;
import com.lorbevel.browser.view.SiteWebViewClient;
import com.micromaxinfo.browser.R;

import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.adblockplus.libadblockplus.android.webview.WebViewCounters;

import java.util.Map;

import app.cache.SettingsStore;
import browser.permission.PermissionCallback;
import browser.permission.PermissionDecisionListener;
import browser.permission.PermissionRequester;
import browser.tabs.ui.WebViewCallbacks;

/**
 * The in-app page viewer: one page (extra webview_url) under a toolbar with its title
 * (webview_title, updated from the page when webview_title_update is set), with the ad-block
 * popup, an optional banner ad and optional pull-to-refresh.
 */
public class WebViewActivity extends ThemableBrowserActivity implements WebViewCallbacks, PermissionDecisionListener {

    /**
     * onActivityResult matches on this code to tell the file chooser's result from any other.
     */
    private static final int REQUEST_FILE_CHOOSER = 1;

    /** Where visited pages are recorded (the browser history). */
    interface PageDatabase {
        void save(String url, String title);
    }

    SettingsStore settings;
    ReaderWebView webView;
    AdView adView;
    TextView adBlockCountView;
    TextView allTimeCountView;
    Dialog whitelistDialog;
    PageDatabase database;

    private Toolbar toolbar;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Read in onPageFinished; when false, the toolbar keeps the title from the intent.
     */
    private boolean titleUpdate;
    /**
     * Used twice: it enables multiple windows on the WebView, and onCreateWindow ignores requests
     * unless it is set.
     */
    private boolean multiWindow;
    private PermissionRequester permissionRequester;
    /**
     * Holds one pending upload; a later onFileChooser call replaces it before the first is
     * answered.
     */
    private ValueCallback<Uri[]> fileChooserCallback;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * The requested orientation saved on entering fullscreen and restored by onHideCustomView.
     */
    private int originalOrientation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = SettingsStore.getInstance(this);
        database = new PageDatabase() {
            @Override
            public void save(String url, String title) {
                HistoryManager.getInstance(WebViewActivity.this).addHistory(url, title);
            }
        };
        setContentView(R.layout.web_view_activity);

        Intent intent = getIntent();
        String url = intent.getStringExtra("webview_url");
        titleUpdate = intent.getBooleanExtra("webview_title_update", false);
        // The extra is an int and only the value 1 turns the feature on; a missing extra defaults
        // to 0, which means off.
        multiWindow = intent.getIntExtra("webview_multiwindow", 0) == 1;

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(intent.getStringExtra("webview_title"));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these two
        // calls must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.progress_view);
        adView = findViewById(R.id.ad_view);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        findViewById(R.id.action_adblock).setOnClickListener(new WebViewClickListener(this));

        webView = new ReaderWebView(this);
        webView.initialize();
        // When enabled, pages that open a new window go through the chrome client's
        // onCreateWindow; when off, WebView loads such links in this same view.
        webView.getSettings().setSupportMultipleWindows(multiWindow);
        webView.setWebViewClient(new SiteWebViewClient(this, webView, 1));
        webView.setWebChromeClient(new SiteChromeClient(this, null));
        webView.setDownloadListener(new MultiModeDownloadListener(this));
        // Ad-block wiring happens only here, so changing the setting later does not affect this
        // page until the activity is created again.
        if (settings.isInitializeAdBlock()) {
            webView.setEventsListener(WebViewCounters.bindAdblockWebView(new WebViewEventsListener(this)));
            webView.setProvider(AdblockHelper.get().getProvider());
            webView.setSiteKeysConfiguration(AdblockHelper.get().getSiteKeysConfiguration());
        }
        ((FrameLayout) findViewById(R.id.web_container)).addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        swipeRefresh.setEnabled(intent.getIntExtra("webview_swipe_refresh", 0) == 1);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
                // The spinner is hidden right after the reload starts, without waiting for the
                // page to finish.
                swipeRefresh.setRefreshing(false);
            }
        });
        // The banner is shown and loaded only when the extra is true; otherwise the ad view keeps
        // whatever visibility the layout gives it.
        if (intent.getBooleanExtra("webview_banner_ad", false)) {
            adView.setVisibility(View.VISIBLE);
            adView.setAdListener(new WebViewAdListener(this));
            adView.loadAd(new AdRequest.Builder().build());
        }
        // With no URL the WebView stays blank, and only the intent's title is shown.
        if (url != null) {
            webView.loadUrl(url, webView.getExtraHeaders());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow closes the viewer at once, unlike the back key, which first
            // walks the web history.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back leaves fullscreen first, then steps back in the page history, and only then closes
        // the activity.
        if (customView != null) {
            onHideCustomView();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is removed from its container before destroy, as the platform expects for a
        // WebView that is being destroyed.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.dispose(null);
        webView.destroy();
        super.onDestroy();
    }

    /** The ad-block popup of the current site: counts and the whitelist switch. */
    void showAdBlockDesc() {
        // A page not yet loaded, or a URL without a host, stores an empty site name, so the counts
        // and the switch refer to no host.
        Uri page = webView.getUrl() == null ? null : Uri.parse(webView.getUrl());
        settings.setAdBlockSite(page == null || page.getHost() == null ? "" : page.getHost());
        whitelistDialog = new Dialog(this);
        whitelistDialog.setContentView(R.layout.adblock_popup);
        adBlockCountView = whitelistDialog.findViewById(R.id.ad_block_count);
        allTimeCountView = whitelistDialog.findViewById(R.id.all_time_ad_block_count);
        adBlockCountView.setText(String.valueOf(settings.getAdBlockInCurrentPage()));
        allTimeCountView.setText(String.valueOf(settings.getAllTimeAdBlockCount()));
        Switch whitelistSwitch = whitelistDialog.findViewById(R.id.ad_block_switch);
        // The switch is on when the site is not whitelisted, so on means blocking is active for
        // this host.
        whitelistSwitch.setChecked(!AdBlockWhitelistHelper.isWhitelisted(settings.getAdBlockSite()));
        whitelistSwitch.setOnCheckedChangeListener(new WebViewWhitelistListener(this));
        // The settings shortcut of the shared popup layout is hidden in this screen.
        whitelistDialog.findViewById(R.id.ad_block_settings).setVisibility(View.GONE);
        whitelistDialog.show();
    }

    @Override
    public void onPageStarted(WebView view, Bitmap favicon) {
    }

    /** SiteChromeClient reports a received title here, SiteWebViewClient the finished page's title; the page is recorded once its URL is known. */
    @Override
    public void onPageFinished(WebView view, String title) {
        // A null or empty title is ignored, so the toolbar keeps its last text.
        if (titleUpdate && title != null && !title.isEmpty()) {
            toolbar.setTitle(title);
        }
        if (view.getUrl() != null) {
            // The save runs on the app executor instead of the UI thread, and is skipped while the
            // view has no URL.
            BrowserApplication.getExecutor().execute(new WebViewSaveTask(this, view.getUrl(), title));
        }
    }

    @Override
    public void onWebProgress(int newProgress) {
        progressBar.setProgress(newProgress);
        // The bar stays visible below 100; for example, 40 shows it at 40, and 100 hides it.
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    /** The long-press menu's "view image" opens the image here. */
    @Override
    public void onTitleChanged(String url) {
        webView.loadUrl(url, webView.getExtraHeaders());
    }

    @Override
    public void onUrlChanged(String url) {
    }

    @Override
    public void onCreateWindow(Message msg) {
        // The popup WebView is never shown: its first onPageStarted stops it and loads the same
        // URL into the main view, so new-window links open in place.
        if (multiWindow && msg != null && msg.obj instanceof WebView.WebViewTransport) {
            WebView popup = new WebView(this);
            popup.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    view.stopLoading();
                    if (url != null) {
                        webView.loadUrl(url, webView.getExtraHeaders());
                    }
                }
            });
            ((WebView.WebViewTransport) msg.obj).setWebView(popup);
            // Sending the message hands the popup back to the WebView that asked for it, which
            // then starts loading it and triggers the redirect above.
            msg.sendToTarget();
        }
    }

    @Override
    public void onCloseWindow() {
        // A page that closes its window closes the whole viewer.
        finish();
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Passing the current requested orientation keeps the orientation unchanged while in
        // fullscreen.
        onShowCustomViewOrientation(view, callback, getRequestedOrientation());
    }

    @Override
    public void onShowCustomViewOrientation(View view, WebChromeClient.CustomViewCallback callback, int orientation) {
        if (customView != null) {
            // While a custom view is already shown, a new one is refused by telling its callback
            // it is hidden; the first stays.
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        // Saved before the new orientation is applied, so onHideCustomView can restore it.
        originalOrientation = getRequestedOrientation();
        setRequestedOrientation(orientation);
        ((FrameLayout) getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        ((FrameLayout) getWindow().getDecorView()).removeView(customView);
        // Cleared before the orientation is restored, so a second hide or back press returns early
        // at the null check.
        customView = null;
        setRequestedOrientation(originalOrientation);
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            // Nulled after use so the callback is not told twice.
            customViewCallback = null;
        }
    }

    @Override
    public void onFileChooser(ValueCallback<Uri[]> uploadMsg) {
        fileChooserCallback = uploadMsg;
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is accepted, and no multiple-selection flag is set, so the result array
        // holds at most one Uri.
        pick.setType("*/*");
        startActivityForResult(Intent.createChooser(pick, getString(R.string.title_file_chooser)), REQUEST_FILE_CHOOSER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_CHOOSER && fileChooserCallback != null) {
            // A cancelled pick or a result without data passes null, which the WebView takes as no
            // file chosen.
            Uri picked = resultCode == RESULT_OK && data != null ? data.getData() : null;
            fileChooserCallback.onReceiveValue(picked == null ? null : new Uri[]{picked});
            // Cleared so a later result with the same code is not delivered to an answered
            // callback.
            fileChooserCallback = null;
        }
    }

    @Override
    public void onRequestPermissions(int permission, PermissionCallback callback, Map<String, Object> data) {
        // Only the latest requester is kept; permission results are routed to it below.
        permissionRequester = new PermissionRequester(this, permission, callback, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionRequester != null) {
            permissionRequester.onPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPermissionDecision(int requestCode, boolean allow, PermissionCallback callback, Map<String, Object> extras) {
        // A null callback means the decision is dropped without any report back.
        if (callback != null) {
            callback.onPermissionResult(requestCode, allow, extras, this);
        }
    }
}
