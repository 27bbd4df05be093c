package com.dorvero.android.ads.vast;

import android.view.View;

/**
 * Stand-in for the ad SDK's missing placeholder listener (not served by any registry): a tap on
 * the placeholder opens the ad's click-through.
 */
class PlaceholderClickListener implements View.OnClickListener {
    private final VmaxAudioAdActivity activity;

    PlaceholderClickListener(VmaxAudioAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.adSession != null)
            activity.adSession.openClickThrough(activity);
    }
}
