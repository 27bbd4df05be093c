package com.dorvero.android.ads.vast;

import android.content.DialogInterface;

/**
 * Stand-in for the ad SDK's missing error-dialog button listener (not served by any registry):
 * OK on the "Error in Audio" dialog ends the ad.
 */
class DialogOkListener implements DialogInterface.OnClickListener {
    private final VmaxAudioAdActivity activity;

    DialogOkListener(VmaxAudioAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.dismissAd();
    }
}
