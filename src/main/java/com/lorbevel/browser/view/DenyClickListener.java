/*
 * Handles the deny button of the location snackbar by only dismissing it; the owner argument is
 * not stored.
 */
package com.lorbevel.browser.view;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

class DenyClickListener implements View.OnClickListener {

    final Snackbar snackbar;

    DenyClickListener(SiteChromeClient owner, Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View v) {
        snackbar.dismiss();
    }
}
