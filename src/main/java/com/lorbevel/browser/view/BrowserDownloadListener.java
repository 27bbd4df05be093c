/*
 * Receives downloads from a WebView, asks the host activity for a permission under request code
 * 998, and on a grant shows a confirmation dialog with a guessed file name and a formatted size.
 * The download arguments travel from onDownloadStart to onPermissionResult inside a map with fixed
 * string keys, so both methods must use the same keys. The activity passed in must implement
 * BrowserCallbacks. It both receives the permission request and is given the confirmed name and
 * url.
 */
package com.lorbevel.browser.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import com.lorbevel.browser.activity.dialog.DialogHelper;
import com.micromaxinfo.browser.R;

import browser.permission.PermissionCallback;
import browser.tabs.ui.BrowserCallbacks;
import app.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Download listener that asks for permission and then shows the file name and size in a dialog
 */
public class BrowserDownloadListener implements DownloadListener,PermissionCallback {

    /**
     * Host activity that builds and sizes the dialog; the same object is stored, cast, as
     * browserView.
     */
    private final Activity activity;

    private BrowserCallbacks browserView;

    public BrowserDownloadListener(Activity activity){
        this.activity = activity;
        browserView = (BrowserCallbacks)this.activity;
    }

    /**
     * When download from web view selected, handle it here
     */
    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype, long contentLength) {
        // Boxes the arguments, with contentLength stored as a Long, so they are kept until the
        // permission result arrives.
        HashMap<String, Object> paramsMap= new HashMap<>();
        paramsMap.put("URL",url);
        paramsMap.put("UserAgent",userAgent);
        paramsMap.put("ContentDisposition",contentDisposition);
        paramsMap.put("MimeType",mimetype);
        paramsMap.put("ContentLength",contentLength);
        // Passes this listener as the PermissionCallback, so the answer comes back through
        // onPermissionResult with the same map.
        browserView.requestPermissions(998,this,paramsMap);
    }

    @Override
    public void onPermissionResult(int requestCode, boolean status, Map<String, Object> parames, Activity activity) {
        // Only request code 998 is handled; a refused permission shows nothing and the download is
        // dropped.
        if(requestCode==998) {
            if (status) {
                final String url = (String) parames.get("URL");
                final String userAgent = (String) parames.get("UserAgent");
                final String contentDisposition = (String) parames.get("ContentDisposition");
                final String mimetype = (String) parames.get("MimeType");
                // Unboxes the Long stored by onDownloadStart; a map without this key would throw
                // here.
                final long contentLength = (long) parames.get("ContentLength");
                // Builds the name from the url, Content-Disposition and MIME type. It fills the
                // editable title, so the user can change the name before confirming.
                final String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
                final Dialog dialog = new Dialog(this.activity);
                LayoutInflater inflater = this.activity.getLayoutInflater();
                View dialogLayout = inflater.inflate(R.layout.download_popup, null);
                dialog.setContentView(dialogLayout);
                TextView yesButton = (TextView) dialogLayout.findViewById(R.id.confirm_button);
                TextView noButton = (TextView) dialogLayout.findViewById(R.id.cancel_popup);
                final EditText title = (EditText) dialogLayout.findViewById(R.id.title);
                TextView size = (TextView) dialogLayout.findViewById(R.id.size);
                title.setText(fileName);
                size.setText(AppUtils.formatFileSize(contentLength));
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming passes the title text and url to startDownload. No download
                        // is started in this class.
                        browserView.startDownload(title.getText().toString(), url);
                        dialog.dismiss();
                    }
                });

                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // The dialog is styled, widened and shown only when it has a window.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    DialogHelper.fitDialogWidth(BrowserDownloadListener.this.activity, dialog);
                    dialog.show();
                }
            }
        }
    }

}
