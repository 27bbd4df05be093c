/*
 * On OK, saves the typed quick-access URL through the debug fragment's settings and shows it,
 * exactly as entered, in the fragment's quick-access text.
 */
package com.lorbevel.browser.activity.Settings;

import android.content.DialogInterface;
import android.widget.EditText;

class DebugTextInputListener implements DialogInterface.OnClickListener {
    final DebugSettingsFragment fragment;
    final EditText input;

    DebugTextInputListener(DebugSettingsFragment debugSettingsActivity, EditText editText){
        fragment = debugSettingsActivity;
        input = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String quickAccessUrl = input.getText().toString();
        fragment.settings.setQuickAccessUrl(quickAccessUrl);
        fragment.quickAccessText.setText(quickAccessUrl);
    }
}
