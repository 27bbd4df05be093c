package com.lorbevel.browser.activity.Settings;

import android.content.DialogInterface;

/**
 * OK button of the info popup shown when no browser is the default yet. It only closes the popup;
 * the fragment reference is kept but not used here.
 */
class DefaultBrowserOkListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    DefaultBrowserOkListener(SettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
