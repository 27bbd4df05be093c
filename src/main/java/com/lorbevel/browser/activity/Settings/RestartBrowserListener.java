/*
 * Applies the server picked in the debug dialog. It saves fragment.serverType, updates the server
 * label and clears everything in the DatabaseHelper store. It then asks the user, by toast, to
 * restart the browser.
 */
package com.lorbevel.browser.activity.Settings;

import android.content.DialogInterface;
import android.widget.Toast;

import app.cache.DatabaseHelper;

class RestartBrowserListener implements DialogInterface.OnClickListener {
    final DebugSettingsFragment fragment;

    RestartBrowserListener(DebugSettingsFragment debugSettingsFragment){
        fragment = debugSettingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.settings.setServerChoose(fragment.serverType);
        fragment.updateServerText(fragment.serverType);

        DatabaseHelper.getInstance(fragment.getActivity()).clearAll();

        Toast.makeText(fragment.getContext(),"Please restart the Browser", Toast.LENGTH_LONG).show();
    }
}
