/*
 * Opens the system app-details screen for the package that currently handles web links when OK is
 * tapped, so the user can clear that app's defaults there.
 */
package com.lorbevel.browser.activity.Settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class AppDetailsListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;
    final String defaultBrowserPackage;

    AppDetailsListener(SettingsFragment settingsFragment,String packageName){
        fragment = settingsFragment;
        defaultBrowserPackage = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsActivity settingActivity = (SettingsActivity) fragment.getActivity();

        // Without an attached activity nothing can be launched, so the click throws a
        // NullPointerException instead.
        if (settingActivity == null) {
            throw new NullPointerException();
        }
        Intent browserSelectorIntent = new Intent();
        browserSelectorIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI holds only the scheme and the stored package name, which is the form the
        // app-details action expects.
        browserSelectorIntent.setData(Uri.fromParts("package", defaultBrowserPackage, (String) null));

        settingActivity.startActivity(browserSelectorIntent);
    }
}
