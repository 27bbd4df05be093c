package com.dorvero.android.ads.nativeads;

import android.os.CountDownTimer;

/**
 * Stand-in for the ad SDK's missing video load timeout (not served by any registry): when it ends
 * before the player was prepared, the media view takes its error path (MEDIA_ERROR_TIMED_OUT).
 * The view also calls onFinish itself once prepared or failed.
 */
class VideoTimeoutTimer extends CountDownTimer {
    private final VmaxNativeMediaView mediaView;

    private boolean finished;

    VideoTimeoutTimer(VmaxNativeMediaView mediaView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mediaView = mediaView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        if (finished)
            return;
        finished = true;
        if (!mediaView.prepared)
            mediaView.onError(null, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, -110);
    }
}
