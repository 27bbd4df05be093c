/*
 * Receives downloads from a WebView hosted by any of three activity kinds. It asks that host for a
 * permission under request code 998 and, on a grant, shows a confirmation dialog titled with a
 * guessed file name. The constructor detects the host type once and keeps only the matching
 * callback reference; onDownloadStart branches on that stored mode. The download arguments reach
 * onPermissionResult through a map with fixed keys. Confirming hands them to DownloadDefaults
 * together with the settings store read at construction.
 */
package com.lorbevel.browser.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.FullScreenWebViewActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.activity.dialog.DialogHelper;
import com.lorbevel.browser.downloader.DownloadDefaults;
import com.micromaxinfo.browser.R;

import app.cache.SettingsStore;
import browser.permission.PermissionCallback;
import browser.tabs.ui.BrowserCallbacks;
import browser.tabs.ui.ViewMode;
import browser.tabs.ui.WebViewCallbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * Download listener that asks for permission and then offers the download in a dialog
 */
public class MultiModeDownloadListener implements DownloadListener,PermissionCallback {

    private final Activity activity;

    private BrowserCallbacks browserView;
    private WebViewCallbacks fullscreenView;
    private WebViewCallbacks webView;
    private SettingsStore settings;
    /**
     * Stays VIEW_NONE when the activity is none of the three known types; then no callback is set
     * and onDownloadStart requests nothing.
     */
    ViewMode viewMode = ViewMode.VIEW_NONE;

    public MultiModeDownloadListener(Activity activity){
        settings = SettingsStore.getInstance(activity);
        this.activity = activity;
        // The checks run in order and the first matching type wins, so the fullscreen type is
        // tested before the other two.
        if(this.activity instanceof FullScreenWebViewActivity){
            viewMode = ViewMode.FULLSCREEN_WEB_VIEW;
        }else if (activity instanceof BrowserMainActivity) {
            viewMode = ViewMode.BROWSER_VIEW;
        }else if(this.activity instanceof WebViewActivity){
            viewMode = ViewMode.WEB_VIEW;
        }
        // Only the reference for the detected mode is assigned and the other two stay null, which
        // is why every later use is guarded by the same mode test.
        if(viewMode == ViewMode.FULLSCREEN_WEB_VIEW){
            fullscreenView = (WebViewCallbacks)this.activity;
        }else  if (viewMode == ViewMode.BROWSER_VIEW) {
            browserView = (BrowserCallbacks)this.activity;
        }else if(viewMode == ViewMode.WEB_VIEW){
            webView = (WebViewCallbacks)this.activity;
        }
    }

    /**
     * When download from web view selected, handle it here
     */
    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        // The map carries the arguments, with contentLength boxed as a Long, from this call to
        // onPermissionResult.
        HashMap<String, Object> paramsMap= new HashMap<>();
        paramsMap.put("URL",url);
        paramsMap.put("UserAgent",userAgent);
        paramsMap.put("ContentDisposition",contentDisposition);
        paramsMap.put("MimeType",mimetype);
        paramsMap.put("ContentLength",contentLength);
        // Browser hosts use requestPermissions and web view hosts use onRequestPermissions. Each
        // passes this listener, so the answer returns to onPermissionResult.
        if(viewMode == ViewMode.FULLSCREEN_WEB_VIEW){
            fullscreenView.onRequestPermissions(998,this,paramsMap);
        }else  if (viewMode == ViewMode.BROWSER_VIEW) {
            browserView.requestPermissions(998,this,paramsMap);
        }else if(viewMode == ViewMode.WEB_VIEW){
            webView.onRequestPermissions(998,this,paramsMap);
        }
    }

    @Override
    public void onPermissionResult(int requestCode, boolean status, Map<String, Object> parames, Activity activity) {
        // Other request codes are ignored, and a refused permission drops the download without any
        // message.
        if(requestCode==998) {
            if (status) {
                final String url = (String) parames.get("URL");
                final String userAgent = (String) parames.get("UserAgent");
                final String contentDisposition = (String) parames.get("ContentDisposition");
                final String mimetype = (String) parames.get("MimeType");
                // Unboxes the Long stored by onDownloadStart; without that key this line throws.
                final long contentLength = (long) parames.get("ContentLength");
                // Derives the shown name from the url, Content-Disposition and MIME type. The name
                // is only displayed: the title view is a plain TextView and the name is not passed
                // on.
                final String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                final Dialog dialog = new Dialog(this.activity);
                LayoutInflater inflater = this.activity.getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.popup_item, null);
                dialog.setContentView(dialogLayout);
                TextView yesButton = (TextView) dialogLayout.findViewById(R.id.confirm_button);
                TextView noButton = (TextView) dialogLayout.findViewById(R.id.cancel_popup);
                TextView title = (TextView) dialogLayout.findViewById(R.id.title);
                TextView message = (TextView) dialogLayout.findViewById(R.id.message);
                title.setText(fileName);
                message.setText(this.activity.getResources().getString(R.string.dialog_download));
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike BrowserDownloadListener, this passes the raw url, user agent,
                        // Content-Disposition and MIME type rather than a displayed name.
                        DownloadDefaults.startDownload(MultiModeDownloadListener.this.activity, MultiModeDownloadListener.this.settings, url, userAgent, contentDisposition, mimetype);
                        dialog.dismiss();
                    }
                });

                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Shown only when the dialog has a window; the default background is cleared
                // before the width is fitted.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    DialogHelper.fitDialogWidth(MultiModeDownloadListener.this.activity, dialog);
                    dialog.show();
                }
            }
        }
    }

}
