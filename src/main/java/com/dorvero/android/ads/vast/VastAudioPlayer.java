package com.dorvero.android.ads.vast;

import android.media.MediaPlayer;

import com.dorvero.android.ads.common.vast.VideoProgress;

public class VastAudioPlayer extends MediaPlayer implements VideoProgress {

    @Override
    public int getAdCurrentPosition() {
        return getCurrentPosition();
    }

    @Override
    public int getAdDuration() {
        return getDuration();
    }

    /**
     * Releases the player, so this instance cannot be used again afterwards.
     */
    public void stopPlayback() {
        try {
            stop();
        } catch (IllegalStateException e) {
            // Player was not in a state that allows stop; release it anyway.
        }
        release();
    }

}
