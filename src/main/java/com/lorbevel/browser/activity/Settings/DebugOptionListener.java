/*
 * Records the tapped row index of the server-choice list in the debug fragment;
 * RestartBrowserListener saves it later.
 */
package com.lorbevel.browser.activity.Settings;

import android.content.DialogInterface;

class DebugOptionListener implements DialogInterface.OnClickListener {
    final DebugSettingsFragment fragment;

    DebugOptionListener(DebugSettingsFragment debugSettingsFragment){
        fragment = debugSettingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.serverType = which;
    }
}
