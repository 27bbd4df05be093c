/*
 * Clears everything when the clear-all dialog is confirmed: the WebView cache, browsing history,
 * cookies and web storage. All of it runs inside the click, with no executor, and then one
 * confirmation message is shown and the dialog is dismissed.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.micromaxinfo.browser.R;

import browser.data.CacheUtils;
import app.util.AppUtils;

class ClearAllConfirmListener implements View.OnClickListener {

    final Dialog dialog;
    final ClearDataFragment fragment;

    ClearAllConfirmListener(ClearDataFragment clearDataFragment, Dialog dialog) {
        this.fragment = clearDataFragment;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // A temporary WebView exists only to reach clearCache(true), which also removes disk
        // files; the cache is per-application, so every WebView is affected.
        WebView webView = new WebView(fragment.activity);
        webView.clearCache(true);
        webView.destroy();
        CacheUtils.clearHistory(fragment.getActivity(), fragment.dataController);
        CacheUtils.clearCookies(fragment.getActivity());
        CacheUtils.clearWebStorage();
        AppUtils.showMessage(fragment.activity, R.string.message_clear_all);
        dialog.dismiss();
    }
}
