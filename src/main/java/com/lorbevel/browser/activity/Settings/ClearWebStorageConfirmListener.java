/*
 * Clears web storage through CacheUtils when the fragment's clear-web-storage dialog is confirmed,
 * then shows the storage-cleared message and dismisses the dialog, all within the click.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;

import com.micromaxinfo.browser.R;

import browser.data.CacheUtils;
import app.util.AppUtils;

class ClearWebStorageConfirmListener implements View.OnClickListener {


    final Dialog dialog;
    final ClearDataFragment fragment;

    ClearWebStorageConfirmListener(ClearDataFragment clearDataFragment, Dialog dialog) {
        this.fragment = clearDataFragment;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        CacheUtils.clearWebStorage();
        // Reads the host through getActivity() rather than the fragment's captured activity field,
        // so it uses whatever activity is current at click time.
        AppUtils.showMessage(fragment.getActivity(), R.string.message_web_storage_cleared);
        dialog.dismiss();
    }
}
