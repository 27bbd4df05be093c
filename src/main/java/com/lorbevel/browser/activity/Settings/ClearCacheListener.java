/*
 * Empties only the WebView cache when tapped, confirms with a toast and closes the dialog it was
 * built with.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import app.util.AppUtils;
import com.micromaxinfo.browser.R;

class ClearCacheListener implements View.OnClickListener {

    final ClearDataActivity activity;
    final Dialog dialog;

    ClearCacheListener(ClearDataActivity dataActivity, Dialog dialog1) {
        activity = dataActivity;
        dialog =dialog1;
    }

    @Override
    public void onClick(View v) {

        // Uses the same throwaway-WebView step as the clear-all listener: clearCache(true)
        // includes disk files, and destroy() frees the instance at once.
        WebView view = new WebView(activity);
        view.clearCache(true);
        view.destroy();


        AppUtils.showToast(activity, R.string.message_cache_cleared);
        dialog.dismiss();
    }
}
