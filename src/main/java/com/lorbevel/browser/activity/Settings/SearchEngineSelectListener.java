/*
 * Stores each tapped row index as the fragment's pending search engine; nothing is saved until OK.
 */
package com.lorbevel.browser.activity.Settings;

import android.content.DialogInterface;

class SearchEngineSelectListener implements DialogInterface.OnClickListener {
    final SettingsFragment fragment;

    SearchEngineSelectListener(SettingsFragment settingsActivity){
        fragment = settingsActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.selectedSearchEngine = which;
    }
}
