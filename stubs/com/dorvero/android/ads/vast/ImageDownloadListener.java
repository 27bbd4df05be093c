package com.dorvero.android.ads.vast;

import com.dorvero.android.ads.api.NativeImageDownloadListener;
import com.dorvero.android.ads.util.Utility;

/**
 * Stand-in for the ad SDK's missing companion image download listener (not served by any
 * registry): the image is already in place, so only a failure is logged.
 */
class ImageDownloadListener implements NativeImageDownloadListener {
    private final VmaxAudioAdActivity activity;

    ImageDownloadListener(VmaxAudioAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskDone() {
    }

    @Override
    public void onTaskError() {
        Utility.showErrorLog("vmax", "Companion image download failed");
    }
}
