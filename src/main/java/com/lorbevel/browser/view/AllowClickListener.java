/*
 * Handles the allow button of the location snackbar built by SiteChromeClient: it opens the system
 * location source settings through the owner's activity, then dismisses the snackbar.
 */
package com.lorbevel.browser.view;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

class AllowClickListener implements View.OnClickListener {

    final Snackbar snackbar;
    final SiteChromeClient owner;

    AllowClickListener(SiteChromeClient owner, Snackbar snackbar) {
        this.owner = owner;
        this.snackbar = snackbar;
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        owner.activity.startActivity(intent);
        snackbar.dismiss();
    }
}
