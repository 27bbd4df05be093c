/*
 * Empties the app's WebView cache, including disk files, when the clear-cache dialog is confirmed,
 * then shows the cache-cleared message and dismisses the dialog, all within the click.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import com.micromaxinfo.browser.R;

import app.util.AppUtils;

class ClearCacheConfirmListener implements View.OnClickListener {

    final Dialog dialog;

    final ClearDataFragment fragment;

    ClearCacheConfirmListener(ClearDataFragment clearDataFragment, Dialog dialog) {
        this.fragment = clearDataFragment;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // The WebView is created only to call clearCache and is destroyed at once, since the cache
        // belongs to the whole app.
        WebView webView = new WebView(fragment.activity);
        webView.clearCache(true);
        webView.destroy();
        AppUtils.showMessage(fragment.activity, R.string.message_cache_cleared);
        dialog.dismiss();
    }
}
