/*
 * Opens the ad-block settings screen when the bound view is clicked, by launching
 * AdBlockSettingsActivity from the stored BrowserMainActivity.
 */
package com.lorbevel.browser.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lorbevel.browser.activity.AdBlock.AdBlockSettingsActivity;

class AdBlockSettingsClickListener implements View.OnClickListener {

    final BrowserMainActivity activity;

    AdBlockSettingsClickListener(BrowserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Activity activity = this.activity;
        if (activity == null) {
            // With a null activity, throw null raises a NullPointerException, so a listener built
            // without an activity fails on its first click.
            throw null;
        }
        Intent intent = new Intent(activity, AdBlockSettingsActivity.class);
        activity.startActivity(intent);
    }
}
