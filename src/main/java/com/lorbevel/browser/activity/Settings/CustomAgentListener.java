/*
 * On OK in the custom user-agent dialog, saves the typed text as the user-agent string in the
 * debug fragment's settings. It then sets the fragment's agent label to the custom-agent string
 * resource.
 */
package com.lorbevel.browser.activity.Settings;

import android.content.DialogInterface;
import android.widget.EditText;

import com.micromaxinfo.browser.R;

class CustomAgentListener implements DialogInterface.OnClickListener {
    final DebugSettingsFragment fragment;
    final EditText input;

    CustomAgentListener(DebugSettingsFragment debugSettingsFragment, EditText input){
        fragment = debugSettingsFragment;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String customAgent = input.getText().toString();
        fragment.settings.setUserAgentString(customAgent);
        fragment.userAgentText.setText( fragment.getResources().getString(R.string.agent_custom));
    }
}
