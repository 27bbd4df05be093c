package com.dorvero.android.ads.vast;

import android.content.DialogInterface;

/**
 * Stand-in for the ad SDK's missing error-dialog cancel listener (not served by any registry):
 * cancelling the "Error in Audio" dialog ends the ad.
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {
    private final VmaxAudioAdActivity activity;

    DialogCancelListener(VmaxAudioAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.dismissAd();
    }
}
