/*
 * Clears web storage for ClearDataActivity in the same way as ClearWebStorageConfirmListener: on
 * click it clears storage via CacheUtils, shows the cleared message in that activity, and
 * dismisses the dialog, with no executor.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;

import com.micromaxinfo.browser.R;

import browser.data.CacheUtils;
import app.util.AppUtils;

class ConfirmWebStorageClearListener implements View.OnClickListener {

    final Dialog dialog;
    final ClearDataActivity activity;

    ConfirmWebStorageClearListener(ClearDataActivity clearDataActivity, Dialog dialog) {
        this.activity = clearDataActivity;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        CacheUtils.clearWebStorage();
        AppUtils.showMessage(activity, R.string.message_web_storage_cleared);
        dialog.dismiss();
    }
}
