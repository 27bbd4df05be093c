package com.dorvero.android.ads.vast;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.dorvero.android.ads.common.vast.VideoProgress;

/**
 * Stand-in for the ad SDK's missing video view (not served by any registry): a TextureView that
 * plays one URI through a MediaPlayer with a VideoView-like API, plus volume and progress for the
 * VAST trackers.
 */
public class VmaxNativeVastView extends TextureView implements TextureView.SurfaceTextureListener, VideoProgress {
    public SurfaceTexture surfaceTexture;
    private MediaPlayer player;
    private Uri uri;
    private boolean prepared;
    private boolean startWhenPrepared;
    private boolean fullScreen;
    private float volume = 1f;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;

    public VmaxNativeVastView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public VmaxNativeVastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        open();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    private void open() {
        if (uri == null || surfaceTexture == null)
            return;
        release();
        try {
            player = new MediaPlayer();
            player.setSurface(new Surface(surfaceTexture));
            player.setVolume(volume, volume);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    if (preparedListener != null)
                        preparedListener.onPrepared(mp);
                    if (startWhenPrepared)
                        start();
                }
            });
            player.setOnCompletionListener(completionListener);
            player.setOnErrorListener(errorListener);
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (Exception e) {
            if (errorListener != null)
                errorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void start() {
        if (player != null && prepared)
            player.start();
        else
            startWhenPrepared = true;
    }

    public void pause() {
        startWhenPrepared = false;
        if (player != null && prepared && player.isPlaying())
            player.pause();
    }

    public void seekTo(int ms) {
        if (player != null && prepared)
            player.seekTo(ms);
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public int getDuration() {
        return player != null && prepared ? player.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public void stopPlayback() {
        startWhenPrepared = false;
        release();
    }

    public void suspend() {
        release();
    }

    private void release() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        prepared = false;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null)
            player.setVolume(volume, volume);
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        requestLayout();
    }

    @Override
    public int getAdDuration() {
        return getDuration();
    }

    @Override
    public int getAdCurrentPosition() {
        return getCurrentPosition();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        open();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        release();
        surfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
