/*
 * On OK, saves the slider value as the text size and hides the text-size dialog.
 */
package com.lorbevel.browser.activity.Settings;

import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;

class TextSizeConfirmListener implements View.OnClickListener {

    final SettingsFragment fragment;
    final SeekBar seekBar;
    final Dialog dialog;

    TextSizeConfirmListener(SettingsFragment settingsFragment, SeekBar seekBar, Dialog dialog) {
        fragment = settingsFragment;
        this.seekBar = seekBar;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int currentSize = seekBar.getProgress();
        // Adds the slider's 50 offset back, so progress 0 stores 50 and progress 150 stores 200.
        fragment.browserSettings.setTextSize(currentSize+50);
        if(dialog!=null) {
            dialog.hide();
        }
    }
}
