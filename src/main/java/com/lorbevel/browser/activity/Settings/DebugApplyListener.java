/*
 * Applies the user-agent type picked in the debug dialog by saving fragment.userAgentType and
 * refreshing the label from it. It relies on DebugSelectListener having set that field.
 */
package com.lorbevel.browser.activity.Settings;

import android.content.DialogInterface;

class DebugApplyListener implements DialogInterface.OnClickListener {
    final DebugSettingsFragment fragment;

    DebugApplyListener(DebugSettingsFragment debugSettingsFragment){
        fragment = debugSettingsFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.settings.setAgentChoose(fragment.userAgentType);
        fragment.updateUserAgentText(fragment.userAgentType);
    }
}
