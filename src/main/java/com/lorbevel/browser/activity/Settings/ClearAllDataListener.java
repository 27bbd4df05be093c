/*
 * Clears all browsing data when the confirm view is tapped. It empties the WebView cache and runs
 * the CacheUtils steps for stored data, cookies and web storage. It then shows a toast and closes
 * the dialog.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import app.util.AppUtils;
import browser.data.CacheUtils;
import com.micromaxinfo.browser.R;

class ClearAllDataListener implements View.OnClickListener{

    final ClearDataActivity activity;
    final Dialog dialog;

    ClearAllDataListener(ClearDataActivity clearDataActivity, Dialog dialog) {
        this.activity = clearDataActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // A throwaway WebView exists only to call clearCache(true), which also removes cached
        // files on disk for the app's shared WebView cache. It is destroyed right after.
        WebView view = new WebView(activity);
        view.clearCache(true);
        view.destroy();

        CacheUtils.clearDataWithController(activity,activity.dataController);
        CacheUtils.clearCookies(activity);
        CacheUtils.clearWebStorage();
        AppUtils.showToast(activity, R.string.message_clear_all);
        dialog.dismiss();
    }
}
