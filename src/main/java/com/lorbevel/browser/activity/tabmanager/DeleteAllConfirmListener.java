/*
 * Confirm-button handler for the delete-all dialog. When the saved tab-layout position is 1 it
 * clears the cached store and reloads the secret list; otherwise it clears the plain store and
 * reloads the normal list. Either way it then dismisses the fragment's dialog.
 */
package com.lorbevel.browser.activity.tabmanager;

import android.view.View;

import com.lorbevel.browser.controller.CacheHolder;

class DeleteAllConfirmListener implements View.OnClickListener {
    final TabManagerFragment fragment;

    DeleteAllConfirmListener(TabManagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if ((fragment.tabSettings).getTabLayoutPosition() == 1) {
            CacheHolder.getInstance().peekCachedStore().clear();
            fragment.showSecretTabs();
        } else {
            CacheHolder.getInstance().peekPlainStore().clear();
            fragment.showNormalTabs();
        }
        fragment.dialog.dismiss();
    }
}
