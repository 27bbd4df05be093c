/*
 * Connects a WebView's page events to its host activity, which is a fullscreen web view, the main
 * browser or a plain web view activity. The constructor stores the host mode and a matching
 * callback reference once, and each event method branches on that mode to forward progress,
 * titles, icons, custom views, new windows and close requests. Geolocation prompts and file
 * choosers first go through the host's permission request with codes 997 and 1005. The host
 * answers in onPermissionResult, which completes the WebView's pending callback. In browser mode,
 * events also update the tab held in tabManager.
 */
package com.lorbevel.browser.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.FullScreenWebViewActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.dialog.DialogHelper;
import com.lorbevel.browser.app.BrowserApplication;
import com.google.android.material.snackbar.Snackbar;
import com.micromaxinfo.browser.R;

import app.cache.SettingsStore;
import browser.permission.PermissionCallback;
import browser.tabs.ui.BrowserCallbacks;
import browser.tabs.ui.ViewMode;
import browser.tabs.ui.WebViewCallbacks;
import app.util.AppUtils;
import java.util.Objects;

import java.util.HashMap;
import java.util.Map;

/**
 * class to work with permissions.
 * setWebChromeClient of webview
 */
public class SiteChromeClient extends WebChromeClient implements PermissionCallback {

    /**
     * Package-private so AllowClickListener can open the location settings screen from it.
     */
    final Activity activity;

    /**
     * Tab this client serves; it must be non-null only in browser mode.
     */
    private final BrowserTab tabManager;
    /**
     * Assigned in the geolocation prompt rather than in the constructor.
     */
    SettingsStore settings;
    /**
     * Stays VIEW_NONE for unknown activity types, in which case no callback reference is set.
     */
    ViewMode viewMode = ViewMode.VIEW_NONE;
    private BrowserCallbacks browserView;
    private WebViewCallbacks fullscreenView;
    private WebViewCallbacks webView;

    /**
     * The checks run in order and the first match wins. Only the callback field for the detected
     * mode is assigned, and tabManager is checked for null only for the browser host.
     */
    public SiteChromeClient(Activity activity, BrowserTab tabManager) {
        Objects.requireNonNull(activity);
        if(activity instanceof FullScreenWebViewActivity){
            viewMode = ViewMode.FULLSCREEN_WEB_VIEW;
        }else if (activity instanceof BrowserMainActivity) {
            viewMode = ViewMode.BROWSER_VIEW;
        }else if(activity instanceof WebViewActivity){
            viewMode = ViewMode.WEB_VIEW;
        }
        this.activity = activity;
        if(viewMode == ViewMode.FULLSCREEN_WEB_VIEW){
            fullscreenView = (WebViewCallbacks)activity;
        }else  if (viewMode == ViewMode.BROWSER_VIEW) {
            Objects.requireNonNull(tabManager);
            browserView = (BrowserCallbacks) this.activity;
        }else if(viewMode == ViewMode.WEB_VIEW){
            webView = (WebViewCallbacks)activity;
        }
        this.tabManager = tabManager;
    }

    /**
     * Poster shown before a video starts, decoded from a platform drawable on each call.
     */
    @Override
    public Bitmap getDefaultVideoPoster()
    {
        return BitmapFactory.decodeResource(
                activity.getResources(), android.R.drawable.spinner_background);
    }

    /**
     * Inflated anew on each call with no parent, so the returned view is not yet attached
     * anywhere.
     */
    @Override
    public View getVideoLoadingProgressView()
    {
        LayoutInflater inflater =LayoutInflater.from(activity);
        return inflater.inflate(R.layout.video_loading_progress, null);
    }

    @Override
    public void onCloseWindow(WebView window) {
        // Only the browser host reacts, by removing this tab; other modes ignore a page's request
        // to close its window.
        if(viewMode==ViewMode.BROWSER_VIEW)
            browserView.removeTab(tabManager);
    }


    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog,
                                  boolean isUserGesture, Message resultMsg) {
        // Hands the message for the new window to the host. Returning true tells WebView that a
        // window is being created.
        if (viewMode == ViewMode.BROWSER_VIEW){
            browserView.openNewWindow(resultMsg);
        }else if(viewMode==ViewMode.WEB_VIEW){
            webView.onCreateWindow(resultMsg);
        }
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin,
                                                   final GeolocationPermissions.Callback callback) {
        // Origin and callback travel in the map to onPermissionResult under code 997, where the
        // callback is answered.
        HashMap<String, Object> paramsMap= new HashMap<>();
        paramsMap.put("Origin",origin);
        paramsMap.put("CallBack",callback);
        settings=SettingsStore.getInstance(activity);
        settings.setRestoreClosed(false);
        // With device location off, the user is offered a snackbar linking to location settings
        // instead of the permission request.
        if (!AppUtils.isLocationEnabled(activity)) {

            // Create snackbar
            Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), "", Snackbar.LENGTH_LONG);

            // Get the Snackbar's layout view
            Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();

            // Hide the text
            TextView textView = (TextView) layout.findViewById(R.id.snackbar_text);
            // The stock message is hidden, not removed, so the custom view is added into the
            // snackbar's own layout.
            textView.setVisibility(View.INVISIBLE);

            // Inflate our custom view
            View snackView = activity.getLayoutInflater().inflate(R.layout.custom_snackbar, null);
            // Configure the view

            TextView allow = (TextView) snackView.findViewById(R.id.snackbar_allow);
            TextView deny = (TextView) snackView.findViewById(R.id.snackbar_deny);
            // Allow opens the location settings screen; both buttons dismiss the snackbar.
            allow.setOnClickListener(new AllowClickListener(this, snackbar));
            deny.setOnClickListener(new DenyClickListener(this, snackbar));

            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            // Fixed 100 dp height and zero padding so the custom row fills the snackbar.
            lp.height = AppUtils.dpToPx(100.0F);
            layout.setLayoutParams(lp);
            layout.setPadding(0, 0, 0, 0);

            // Put the custom view in front of the snackbar content
            layout.addView(snackView, 0);
            // 10000 ms, or ten seconds, replacing the LENGTH_LONG given to make.
            snackbar.setDuration(10000);
            snackbar.show();

        }
        else{
            // Location is on, so the host is asked for permission with code 997. The final else
            // also takes any mode other than fullscreen or browser.
            if(viewMode==ViewMode.FULLSCREEN_WEB_VIEW)
                fullscreenView.onRequestPermissions(997, this,paramsMap);
            else if(viewMode==ViewMode.BROWSER_VIEW)
                browserView.requestPermissions(997, this,paramsMap);
            else
                webView.onRequestPermissions(997, this,paramsMap);
        }
    }

    @Override
    public void onHideCustomView() {
        // Ends fullscreen page content through the host for the current mode.
        if(viewMode==ViewMode.FULLSCREEN_WEB_VIEW)
            fullscreenView.onHideCustomView();
        else if(viewMode==ViewMode.BROWSER_VIEW)
            browserView.hideCustomView();
        else if(viewMode==ViewMode.WEB_VIEW)
            webView.onHideCustomView();

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if(viewMode==ViewMode.FULLSCREEN_WEB_VIEW)
            fullscreenView.onWebProgress(newProgress);
        else if(viewMode==ViewMode.BROWSER_VIEW){
            // Only the visible tab drives the progress indicator, so loading in background tabs
            // does not move it.
            if (this.tabManager.isCurrentTab()) {
                browserView.onPageProgress(newProgress);
            }
        }else if(viewMode==ViewMode.WEB_VIEW)
            webView.onWebProgress(newProgress);
    }


    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        // Fullscreen hosts receive the icon through onPageStarted.
        if(viewMode==ViewMode.FULLSCREEN_WEB_VIEW) {
            fullscreenView.onPageStarted(view,icon);
            super.onReceivedIcon(view, icon);
        } else if(viewMode==ViewMode.BROWSER_VIEW){
            // Stores the favicon on the tab's thumbnail and redraws the tab.
            if (tabManager != null) {
                tabManager.getTabThumbnail().setThumbnail(icon);
                this.browserView.showTab(tabManager);
            }
            String url = view.getUrl();
            final Context context = activity;
            // Saving runs on the application executor, and only for a non-null icon and a url that
            // has a host; for example, a url with no host skips saving.
            if (icon != null && url != null) {
                final Uri uri = Uri.parse(url);
                if (uri.getHost() != null) {
                    final Bitmap finalIcon = icon;
                    BrowserApplication.getExecutor().execute(new FaviconSaver(uri, finalIcon, (BrowserApplication) context.getApplicationContext()));
                }
            }

        }

    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if(viewMode==ViewMode.FULLSCREEN_WEB_VIEW) {
            super.onReceivedTitle(view, title);
        } else if(viewMode==ViewMode.BROWSER_VIEW){
            // A null or empty title is shown as the untitled string, but history receives the
            // title as given.
            if (title != null && !title.isEmpty()) {
                tabManager.getTabThumbnail().setTitle(title);
            } else {
                tabManager.getTabThumbnail().setTitle(activity.getString(R.string.untitled));
            }
            browserView.showTab(tabManager);
            // History is recorded only when the view and its url are known.
            if (view != null && view.getUrl() != null) {
                this.browserView.addHistory(view.getUrl(), title);
            }
        }else if(viewMode==ViewMode.WEB_VIEW) {
            // The web view host learns the title through onPageFinished, and only when a url
            // exists.
            if (view != null && view.getUrl() != null) {
                webView.onPageFinished(view,title);
            }
        }

    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if(viewMode==ViewMode.FULLSCREEN_WEB_VIEW) {
            fullscreenView.onShowCustomView(view, callback);
        } else if(viewMode==ViewMode.BROWSER_VIEW)
            browserView.showCustomView(view, callback);
        else if(viewMode==ViewMode.WEB_VIEW) {
            webView.onShowCustomView(view, callback);
        }

    }

    /**
     * Returns true to tell WebView the chooser is handled; filePathCallback is answered later in
     * onPermissionResult.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>
            filePathCallback, FileChooserParams fileChooserParams) {
        HashMap<String, Object> paramsMap= new HashMap<>();
        paramsMap.put("fileChooserParams",	fileChooserParams);
        paramsMap.put("filePathCallback",filePathCallback);
        paramsMap.put("webView",webView);
        if(viewMode==ViewMode.FULLSCREEN_WEB_VIEW)
            fullscreenView.onRequestPermissions(1005, this,paramsMap);
        else if(viewMode==ViewMode.BROWSER_VIEW)
            browserView.requestPermissions(1005, this,paramsMap);
        else if(viewMode==ViewMode.WEB_VIEW)
            this.webView.onRequestPermissions(1005, this,paramsMap);

        return true;
    }

    @Override
    public void onPermissionResult(int requestCode, boolean status, Map<String,Object> parames, Activity activity) {
        // Codes 1004 and 1005 share the file chooser branch and 997 is the location prompt; other
        // codes are ignored.
        switch (requestCode){
            case 1004:
            case 1005:
                if(status) {
                    ValueCallback<Uri[]> filePathCallback = (ValueCallback<Uri[]>) parames.get("filePathCallback");
                    if (viewMode == ViewMode.FULLSCREEN_WEB_VIEW)
                        fullscreenView.onFileChooser(filePathCallback);
                    else if (viewMode == ViewMode.BROWSER_VIEW)
                        browserView .openFileChooser(filePathCallback);
                    else if (viewMode == ViewMode.WEB_VIEW)
                        webView.onFileChooser(filePathCallback);
                } else {
                    // On refusal the callback receives null, which cancels the page's pending
                    // chooser request.
                    ValueCallback<Uri[]> filePathCallback = (ValueCallback<Uri[]>) parames.get("filePathCallback");
                    filePathCallback.onReceiveValue(null);
                }
                break;
            case 997:
                if(status) {
                    final String origin = (String) parames.get("Origin");
                    final GeolocationPermissions.Callback callback = (GeolocationPermissions.Callback) parames.get("CallBack");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                    builder.setTitle(Html.fromHtml(new StringBuilder("<font color='#000000'>").append(this.activity.getString(R.string.location)).append("</font>").toString()));
                    // Long origins are cut: a 60-character origin shows its first 50 characters
                    // followed by three dots.
                    String prompt = origin.length() > 50 ? origin.subSequence(0, 50) + "..." : origin;
                    builder.setMessage(Html.fromHtml("<font color='#000000'>" + new StringBuilder(prompt).append(this.activity.getString(R.string.message_location)).toString() + "</font>"));
                    builder.setCancelable(true);
                    // Allow grants the origin and retains the choice; Don't allow denies it and
                    // also retains that decision.
                    builder.setPositiveButton(Html.fromHtml("<font color='#2CA7ED'>" + this.activity.getString(R.string.action_allow) + "</font>"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            callback.invoke(origin, true, true);
                        }
                    });
                    builder.setNegativeButton(Html.fromHtml("<font color='#2CA7ED'>" + this.activity.getString(R.string.action_dont_allow) + "</font>"), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            callback.invoke(origin, false, true);
                        }
                    });
                    // The window background and width are changed after show, and only when a
                    // window exists.
                    Dialog dialog = builder.create();
                    dialog.show();
                    if(dialog.getWindow()!=null) {
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_rounded);
                        DialogHelper.fitDialogWidth(this.activity,dialog);
                    }
                } else {
                    // A refused permission denies the origin without retaining the decision.
                    final GeolocationPermissions.Callback callback = (GeolocationPermissions.Callback) parames.get("CallBack");
                    callback.invoke((String) parames.get("Origin"), false, false);
                }
        }
    }

    /**
     * Same routing as the two-argument form, also passing the orientation the page requested.
     */
    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        if(viewMode==ViewMode.FULLSCREEN_WEB_VIEW) {
            fullscreenView.onShowCustomViewOrientation(view, callback, requestedOrientation);
        } else if(viewMode==ViewMode.BROWSER_VIEW)
            browserView.showCustomViewWithOrientation(view, callback, requestedOrientation);
        else if(viewMode==ViewMode.WEB_VIEW)
            webView.onShowCustomViewOrientation(view, callback, requestedOrientation);
    }
}
