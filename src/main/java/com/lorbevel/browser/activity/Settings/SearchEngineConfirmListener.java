/*
 * On OK, saves the pending engine and refreshes the fragment's label. Because it replaces the
 * button's own handling, its dismiss call is what closes the dialog.
 */
package com.lorbevel.browser.activity.Settings;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

class SearchEngineConfirmListener implements View.OnClickListener {

    final AlertDialog dialog;

    final SettingsFragment fragment;

    SearchEngineConfirmListener(SettingsFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        fragment.browserSettings.setSearch(fragment.selectedSearchEngine);
        fragment.updateSearchEngineLabel(fragment.selectedSearchEngine);
        dialog.dismiss();
    }
}
