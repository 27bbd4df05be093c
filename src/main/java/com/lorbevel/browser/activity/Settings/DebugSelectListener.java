/*
 * Records the tapped user-agent row in the debug fragment for DebugApplyListener to save.
 */
package com.lorbevel.browser.activity.Settings;

import android.content.DialogInterface;

class DebugSelectListener implements DialogInterface.OnClickListener {
    final DebugSettingsFragment fragment;

    DebugSelectListener(DebugSettingsFragment debugSettingsFragment){
        fragment = debugSettingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The type is stored one-based, so row 0 becomes type 1 and row 2 becomes type 3.
        fragment.userAgentType = which+1;

    }
}
