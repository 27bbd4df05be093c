package com.dorvero.android.ads.vast;

import android.view.View;

/**
 * Stand-in for the ad SDK's missing companion image listener (not served by any registry): a tap
 * on the companion image opens its click-through.
 */
class ImageClickListener implements View.OnClickListener {
    private final VmaxAudioAdActivity activity;

    ImageClickListener(VmaxAudioAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.adSession != null)
            activity.adSession.handleClickThrough(activity, false);
    }
}
