/*
 * Resets the text size to 100 at once, without waiting for OK, and moves the slider to 50 so it
 * shows the same value.
 */
package com.lorbevel.browser.activity.Settings;

import android.view.View;
import android.widget.SeekBar;

class TextSizeResetListener implements View.OnClickListener {

    final SettingsFragment fragment;
    final SeekBar seekBar;

    TextSizeResetListener(SettingsFragment settingsFragment, SeekBar seekBar) {
        fragment = settingsFragment;
        this.seekBar = seekBar;
    }

    @Override
    public void onClick(View v) {
        // The values 100 and 50 must stay paired by the 50 offset used throughout the text-size
        // dialog.
        fragment.browserSettings.setTextSize(100);
        seekBar.setProgress(50);
    }
}
