package com.dorvero.android.ads.vast;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Stand-in for the ad SDK's missing skip countdown (not served by any registry): counts the close
 * delay down in the skip text, then swaps it for the close button.
 */
class SkipCountDownTimer extends CountDownTimer {
    private final VmaxAudioAdActivity activity;

    SkipCountDownTimer(VmaxAudioAdActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.closeButton.setVisibility(View.GONE);
        activity.skipLayout.setVisibility(View.VISIBLE);
        activity.skipText.setVisibility(View.VISIBLE);
        activity.skipText.setText(String.valueOf((millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        activity.skipText.setVisibility(View.GONE);
        activity.skipLayout.setVisibility(View.GONE);
        activity.closeButton.setVisibility(View.VISIBLE);
    }
}
