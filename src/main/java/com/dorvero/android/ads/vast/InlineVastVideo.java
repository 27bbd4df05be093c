/*
 * Plays a VAST video ad inline inside the ad view and expands it into a full-screen popup on tap.
 * The constructor inflates the layout, installs this view as the ad view's only child and calls
 * loadView, which hands the URL to the video view and starts a timeout timer. Once the player is
 * prepared, startVideo begins playback only when at least half the view is visible, and
 * ProgressHandler refreshes the progress bar and the seconds-left text once per second. Pause and
 * resume pass the playback position through pauseState. Completion, error and click callbacks
 * change the shared flags and overlays and fire the controller's tracking URLs.
 */
package com.dorvero.android.ads.vast;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.response.AdRequestManager;

import com.dorvero.android.ads.api.NativeAdRenderer;
import com.dorvero.android.ads.api.VastAdController;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.vast.VastProgressTask;
import com.dorvero.android.ads.common.cache.AdCache;
import com.dorvero.android.ads.common.media.MediaSelector;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.Utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The view registers itself as the player's prepared, completion and error listener and as the
 * click listener for the replay, full-screen and small-screen overlays, so one onClick handles all
 * of them.
 */
public class InlineVastVideo extends RelativeLayout implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        View.OnClickListener, Constants.VideoAdParameters {

    private Context context;
    private boolean started = false;
    RelativeLayout container;
    /**
     * Skip time in seconds as passed to the constructor; getAdSkipTime caps it at the video
     * length, and startVideo passes the raw value to VastProgressTask.
     */
    private int skipOffset;
    /**
     * Read only in onPrepared, where it chooses volume 0 or 1; expanding to full screen sets
     * volume 1 whatever this says.
     */
    boolean muted;
    private String videoUrl;
    /**
     * Set true on the first tap that expands the ad; after that, taps on the video open the
     * click-through instead of expanding again.
     */
    boolean inlineFullScreen = false;
    private boolean ended = false;
    VmaxNativeVastView videoView;
    VastAdController vastAd;
    private PopupWindow popup;
    private Bundle extras;
    private boolean pausedByUser = false;
    /**
     * Started by loadView and stopped by whichever of onPrepared or onError runs first; both call
     * onFinish before cancel and then drop the reference.
     */
    private CountDownTimer timeoutTimer;
    private boolean autoPlay = true;
    boolean prepared = false;

    private boolean skipped = false;
    /**
     * Created on each startVideo, and cancelled when the player is prepared again or in
     * cleanIfMediaAlreadyPlaying.
     */
    private VastProgressTask videoLoadTask;

    VmaxAdView adView;
    private MediaPlayer mediaPlayer;
    /**
     * Holds the keys "video_paused_position" (milliseconds) and "do_video_paused", written by
     * handlePauseVideo and read and reset by handleResumeVideo.
     */
    private HashMap pauseState;
    private boolean videoCompleted = false;

    private ProgressBar loadingProgress;
    private TextView errorText;
    private FrameLayout progressLayout;
    private FrameLayout replayLayout;
    FrameLayout fullscreenLayout;
    FrameLayout smallscreenLayout ;
    private ProgressBar mediaProgress;
    private TextView progressCountText;
    private ProgressHandler progressHandler;

    /**
     * Static, and holds its views through weak references, so delayed messages queued for up to
     * ten hours do not keep the views alive. Message 1 hides the bar; message 2 shows it,
     * refreshes it and queues the next refresh while the video plays.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<ProgressBar> barRef;
        private WeakReference<VmaxNativeVastView> videoRef;
        private WeakReference<TextView> textRef;

        ProgressHandler(VmaxNativeVastView vv, ProgressBar pb, TextView tv) {
            barRef = new WeakReference<>(pb);
            videoRef = new WeakReference<>(vv);
            textRef = new WeakReference<>(tv);
        }

        @Override
        public void handleMessage(Message msg) {
            // Declared outside the try so the rescheduling step can use it; if the views are gone
            // it stays 0 and the next tick comes a full 1000 ms later.
            int pos = 0;
            try {

                switch (msg.what) {
                    case 1:

                        if (barRef.get() != null) {
                            barRef.get().setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 2:
                        if (barRef.get() != null) {

                            barRef.get().setVisibility(View.VISIBLE);
                            if (videoRef.get() != null && textRef.get() != null) {
                                VmaxNativeVastView view = videoRef.get();
                                ProgressBar progress = barRef.get();
                                TextView progressTextCount = textRef.get();

                                pos = view.getCurrentPosition();
                                int duration = view.getDuration();
                                if (progress != null && duration > 0) {
                                    // Widened to long so that 1000 * pos cannot overflow int on
                                    // long videos. For pos 12500 and duration 30000 this gives
                                    // 1000 * 12500 / 30000 = 416.
                                    long pos1 = pos;
                                    progress.setProgress((int) (1000 * pos1
                                            / duration));
                                    // Each value is truncated to whole seconds before subtracting:
                                    // a duration of 30999 ms and a position of 12500 ms give 30 -
                                    // 12 = 18 seconds left.
                                    int timeLeft = (duration / 1000)
                                            - (pos / 1000);
                                    progressTextCount.setText("" + timeLeft);
                                }
                            }
                        }
                        // Keep updating once per second while the video plays
                        if (videoRef.get() != null
                                && videoRef.get().isPlaying()) {
                            msg = obtainMessage(2);
                            // Aligns the next tick with the next whole second of playback; at a
                            // position of 12500 ms the delay is 1000 - 500 = 500 ms.
                            sendMessageDelayed(msg, 1000 - (pos % 1000));
                        }

                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs extras to carry "video_url" and the cache to hold a controller under videoId plus the
     * ad view's hash. Any exception during setup is printed and reported through notifyVideoError.
     */
    public InlineVastVideo(Context context, VmaxAdView adView, Bundle extras,
                           String videoId, boolean muted, int skipText) {
        super(context);
        try {
            this.context = context;
            this.adView = adView;
            this.extras = extras;
            pauseState = new HashMap();
            videoUrl = extras.getString("video_url");

            this.skipOffset = skipText;
            this.muted = muted;

            vastAd = (VastAdController) AdCache.getInstance().getCache().get(videoId + adView.getHash());

            // The layout and the view ids below are looked up by name at run time, so each must
            // exist in the host app's resources under exactly these names.
            container = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(context.getResources().getIdentifier("vmax_inline_vast_ad_layout", "layout",
                    context.getPackageName()), null);

            // Fixes the container at 300 x 250 dp, converted to pixels for this device.
            int width = Utility.convertDpToPixel(300);
            int height = Utility.convertDpToPixel(250);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            container.setLayoutParams(layoutParams);
            videoView = (VmaxNativeVastView) container.findViewById(getResources().getIdentifier("vv_vast_video", "id", context.getPackageName()));

            mediaProgress = (ProgressBar) container.findViewById(getResources().getIdentifier("mediacontroller_progress", "id", context.getPackageName()));
            progressCountText = (TextView) container.findViewById(getResources().getIdentifier("progressCount", "id", context.getPackageName()));
            progressLayout = (FrameLayout) container.findViewById(getResources().getIdentifier("progressLayout", "id", context.getPackageName()));
            replayLayout = (FrameLayout) container.findViewById(getResources().getIdentifier("replayLayout", "id", context.getPackageName()));
            fullscreenLayout = (FrameLayout) container.findViewById(getResources().getIdentifier("fullscreenLayout", "id", context.getPackageName()));
            smallscreenLayout = (FrameLayout) container.findViewById(getResources().getIdentifier("smallscreenLayout", "id", context.getPackageName()));
            // Built after the views are found, so its weak references point at the inflated
            // progress bar, video view and countdown text.
            progressHandler = new ProgressHandler(videoView, mediaProgress, progressCountText);

            loadingProgress = (ProgressBar) container.findViewById(getResources().getIdentifier("pb_video_loading", "id", context.getPackageName()));
            errorText = (TextView) container.findViewById(getResources().getIdentifier("video_errortext", "id", context.getPackageName()));
            // After these four calls this view holds only the container and the ad view holds only
            // this view, replacing whatever the ad view showed before.
            removeAllViews();
            addView(container);
            adView.removeAllViews();
            adView.addView(this);
            loadView();
        } catch (Exception e) {
            e.printStackTrace();
            vastAd.notifyVideoError();
        }
    }

    // Stops playback and hides both the video container and the ad view
    void stopAndHideVideo() {
        try {
            if (videoView != null) {
                videoView.stopPlayback();
            }
            if (container != null) {
                container.setVisibility(View.GONE);
            }
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stops everything from a previous playback: cancels the progress task, resets the controller
     * and stops and suspends the player. Clearing videoLoadTask keeps a later onPrepared from
     * cancelling a task that no longer applies.
     */
    public void cleanIfMediaAlreadyPlaying() {
        if (videoLoadTask != null) {
            videoLoadTask.cancel(true);
        }
        videoLoadTask = null;
        vastAd.reset();
        if (videoView != null) {
            videoView.stopPlayback();
            videoView.suspend();
        }
    }

    public void loadView() {

        // An empty or null URL skips playback and goes straight to the error trackers through
        // fireFallbackEvents.
        if (!TextUtils.isEmpty(videoUrl)) {
            String processedUrl = videoUrl;
            try {
                if (videoView != null) {
                    // Listeners are registered before setVideoURI so that the prepared and error
                    // callbacks for this URL reach this view.
                    videoView.setOnPreparedListener(this);
                    videoView.setOnCompletionListener(this);
                    videoView.setOnErrorListener(this);
                    replayLayout.setOnClickListener(this);
                    fullscreenLayout.setOnClickListener(this);
                    smallscreenLayout.setOnClickListener(this);
                    Utility.showInfoLog("vmax", "launchVastVideo: " + processedUrl);
                    videoView.setVideoURI(Uri.parse(processedUrl.trim()));
                    // The timer counts down adView.getTimeOut() with a tick every 1000 ms;
                    // onPrepared or onError stops it.
                    timeoutTimer = new VideoTimeoutTimer(this, adView.getTimeOut(), 1000L).start();

                }
            } catch (Exception e) {
                // Only logged; no error trackers are fired on this path.
                Utility.showDebugLog("vmax", "Error while launching Video");
            }
        } else {
            fireFallbackEvents();
        }
    }

    @Override
    public void onClick(View view) {
        Utility.showInfoLog("vmax", "MediaView onclick");
        // Ids are resolved by name on each tap. A tap on the replay overlay restarts playback, one
        // on the small-screen button closes the popup, and any other tap either expands the ad or,
        // once expanded, opens the click-through from the video.
        int replayTapId = getResources().getIdentifier("replayLayout", "id", getContext().getPackageName());
        int miniScreenTapId = getResources().getIdentifier("smallscreenLayout", "id", getContext().getPackageName());
        if (view.getId() == replayTapId) {
            replayLayout.setVisibility(View.GONE);
            videoCompleted = false;
            progressLayout.setVisibility(View.VISIBLE);
            // Shows the bar now and queues the hide message 36,000,000 ms (ten hours) later, so in
            // practice the bar stays visible during playback.
            scheduleProgress(36000000);
            // Seeks to zero before starting, so replay always begins at the start of the video.
            videoView.seekTo(0);
            videoView.start();
        } else if(view.getId() == miniScreenTapId){
            popup.dismiss();
        } else {
            if (inlineFullScreen) {
                int tapId = getResources().getIdentifier("vv_vast_video", "id", getContext().getPackageName());
                if (view.getId() == tapId) {
                    if (vastAd != null && !TextUtils.isEmpty(vastAd.getClickUrl())) {
                        vastAd.openClickThrough(context);
                    }
                }
            } else {
                vastAd.notifyVideoStarted();
                Utility.showInfoLog("vmax", "MediaView onclick expand");
                inlineFullScreen = true;
                try {
                    // The popup is focusable and fills the screen; its content is replaced by the
                    // container below.
                    popup = new PopupWindow(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                    popup.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                    popup.setOnDismissListener(new PopupDismissListener(this));
                    View popupView = container;
                    // A view can have only one parent, so the container is detached from this view
                    // before it becomes the popup's content.
                    if (popupView.getParent() != null) {
                        ((ViewGroup) popupView.getParent()).removeView(popupView);
                    }
                    smallscreenLayout.setVisibility(View.VISIBLE);
                    fullscreenLayout.setVisibility(View.GONE);
                    popup.setContentView(popupView);
                    videoView.setFullScreen(true);
                    // Full screen always plays with sound, even when the ad was created muted.
                    videoView.setVolume(1.0f);
                    showPopup();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Shows the popup only when the ad view's context, unwrapped from a MutableContextWrapper if
     * needed, is an Activity that is not finishing or destroyed. Any exception, including a
     * context that is not an Activity, is caught and logged.
     */
    private void showPopup() {
        try {
            // Get Context
            Context context;
            if (adView.getContext() instanceof MutableContextWrapper) {
                context = ((MutableContextWrapper) adView.getContext()).getBaseContext();
            } else {
                context = adView.getContext();
            }
            // Using WeakReference
            final WeakReference<Activity> weakReference = new WeakReference<>((Activity) context);
            boolean isTargetActivityFinished = weakReference.get().isDestroyed();
            Utility.showInfoLog("vmax", "WeakReference Activity isTargetActivityFinished: " + isTargetActivityFinished);
            if (weakReference.get() == null || weakReference.get().isFinishing() || isTargetActivityFinished) {
                Utility.showInfoLog("vmax", "Cannot show icon PopUp on finish of Activity.");
            } else {
                Utility.showInfoLog("vmax", "WeakReference Activity.");
                Handler handler = new Handler();
                // Showing is posted 100 ms later on a Handler instead of being done at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            popup.showAtLocation(adView, Gravity.CENTER, 0, 0);
                        } catch (Exception e) {
                            Utility.showInfoLog("vmax", "WeakReference icon Popup showAtLocation ." + e.getMessage());
                        }
                    }
                }, 100);

            }
        } catch (Exception e) {
            Utility.showInfoLog("vmax", "WeakReference icon: " + e.getMessage());
        }
    }

    /**
     * Sends an immediate refresh. For a nonzero delay it replaces any queued hide message with one
     * after delay milliseconds; with 0 no hide is queued.
     */
    private void scheduleProgress(int delay) {
        progressHandler.sendEmptyMessage(2);
        Message msg = progressHandler.obtainMessage(1);
        if (delay != 0) {
            progressHandler.removeMessages(1);
            progressHandler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Logs each tracking URL for the event and passes the whole list to AdRequestManager. An
     * exception while getting the list or while walking it ends the method quietly with nothing
     * fired.
     */
    private void fireVastEvent(String eventName) {
        AdRequestManager manager = new AdRequestManager();
        List trackUrlList;
        try {
            trackUrlList = vastAd.getTrackingUrlsForEvent(eventName);
        } catch (Exception e) {
            return;
        }

        try {
            int i = 0;
            ArrayList arrList = (ArrayList) trackUrlList;
            while (i < arrList.size()) {
                Utility.showDebugLog("vmax", "Firing VAST Event: " + eventName + " VAST url=" + ((String) (arrList.get(i))));
                i++;
            }
            manager.fireVastTrackEvent(trackUrlList);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Error trackers are fired only when the controller has a media selector; exceptions are
     * printed and ignored.
     */
    private void fireFallbackEvents() {
        try {
            AdRequestManager manager = new AdRequestManager();
            MediaSelector mS = (MediaSelector) vastAd.getMediaSelector();
            if (mS != null) {
                manager.fireVastErrorEvent(vastAd.getErrorTrackers());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the skip offset in seconds, capped at the duration in whole seconds: an offset of 5
     * on a 3500 ms video gives 3. Returns -1 when there is no video view.
     */
    public int getAdSkipTime() {
        if (videoView != null) {
            if (skipOffset > videoView.getDuration() / 1000) {
                return videoView.getDuration() / 1000;
            }
            return skipOffset;
        }
        return -1;
    }

    public int getCurrentPosition() {
        if (videoView != null) {
            return videoView.getCurrentPosition();
        }
        return -1;
    }

    public int getDuration() {
        if (videoView != null) {
            return videoView.getDuration();
        }
        return -1;
    }

    /**
     * Saves the player's position (0 if onPrepared has not yet run) and marks the video as paused,
     * then pauses it and hides the video. "pause" is fired only when the video was playing and had
     * not completed. Any exception shows the error text in place of all overlays.
     */
    public void handlePauseVideo() {
        try {

            Utility.showDebugLog("vmax", "InlineVastVideo: handlePauseVideo()");
            int videoPausedPosition = 0;
            if (!videoCompleted) {
                fullscreenLayout.setVisibility(View.GONE);
                replayLayout.setVisibility(View.GONE);

            }
            if (mediaPlayer != null) {
                videoPausedPosition = mediaPlayer.getCurrentPosition();
            }

            Utility.showDebugLog("vmax", "video paused at: "
                    + videoPausedPosition);
            pauseState.put("video_paused_position", videoPausedPosition);
            pauseState.put("do_video_paused", true);
            if (videoView.isPlaying()) {
                videoView.pause();
                try {
                    if (!videoCompleted) {
                        fireVastEvent("pause");
                    }
                } catch (Exception e) {
                }
            }
            if (videoView != null) {
                videoView.setVisibility(INVISIBLE);
                // Tells the video view its surface is gone; handleResumeVideo makes the view
                // visible again before resuming.
                videoView.onSurfaceTextureDestroyed(videoView.surfaceTexture);
            }

            if (!pausedByUser) {
                pausedByUser = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            fullscreenLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            replayLayout.setVisibility(View.GONE);
            loadingProgress.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If playback never started, it retries startVideo, which may again do nothing when under half
     * the view is visible. Otherwise it consumes the saved pause state exactly once and resets it
     * to false and 0.
     */
    public void handleResumeVideo() {
        try {
            if (!started) {
                startVideo();
            } else {
                Utility.showDebugLog("vmax",
                        "InlineVastVideo: handleResumeVideo");
                if (videoView != null) {
                    videoView.setVisibility(VISIBLE);
                }
                if (pauseState.containsKey("do_video_paused")
                        && ((Boolean) pauseState.get("do_video_paused"))
                        .booleanValue()) {
                    int videoLastPosition = ((Integer) pauseState
                            .get("video_paused_position")).intValue();
                    pauseState.put("do_video_paused", Boolean.valueOf(false));
                    pauseState.put("video_paused_position", Integer.valueOf(0));
                    if (!videoCompleted) {
                        // Uses the MediaPlayer captured in onPrepared and seeks to the saved
                        // position before starting.
                        mediaPlayer.seekTo(videoLastPosition);
                        mediaPlayer.start();
                    }
                    if (!inlineFullScreen) {
                        fullscreenLayout.setVisibility(View.VISIBLE);
                    }
                    progressLayout.setVisibility(View.VISIBLE);
                    scheduleProgress(36000000);
                    // "resume" is skipped when the saved position is 0, so a pause before any
                    // playback does not report a resume.
                    if ((!videoCompleted) && videoLastPosition != 0) {
                        fireVastEvent("resume");
                    }
                }
                pausedByUser = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isInlinevastFullScreen() {
        return inlineFullScreen;
    }

    public boolean isVideoCompleted() {
        return videoCompleted;
    }

    /**
     * "complete" tracking and onVideoAdEnd run at most once: the guard checks videoCompleted,
     * skipped and the controller's ended flag, and the lines after it set videoCompleted and the
     * controller flag. Replays that finish again only show the replay overlay.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            if (!videoCompleted && !skipped && !vastAd.isAdEnded()) {
                fireVastEvent("complete");
                vastAd.onVideoAdEnd(true);
            }

            videoCompleted = true;
            ended = true;
            vastAd.setAdEnded(true);
            replayLayout.setVisibility(VISIBLE);
            progressLayout.setVisibility(INVISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Stops the timeout timer, replaces the overlays with the error text and fires the error
     * trackers. Returning true tells MediaPlayer the error was handled, so onCompletion is not
     * called for it.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        try {
            if (timeoutTimer != null) {
                timeoutTimer.onFinish();
                timeoutTimer.cancel();
                timeoutTimer = null;
            }
        } catch (Exception e) {
        }
        videoView.setVisibility(INVISIBLE);
        replayLayout.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
        fullscreenLayout.setVisibility(View.GONE);
        Utility.showInfoLog("vmax", "onError what: " + what
                + " onError extra: " + extra);
        fireFallbackEvents();
        return true;
    }

    /**
     * Keeps the player for pause and resume, stops the timeout, applies the mute setting and makes
     * the video tappable only from here on. It then hands off to startVideo.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            Utility.showInfoLog("vmax", "onPrepared vast view");
            prepared = true;
            this.mediaPlayer = mediaPlayer;
            try {
                if (timeoutTimer != null) {
                    timeoutTimer.onFinish();
                    timeoutTimer.cancel();
                    timeoutTimer = null;
                }
            } catch (Exception e) {
            }
            if (muted) {
                videoView.setVolume(0);
            } else {
                videoView.setVolume(1);
            }
            fullscreenLayout.setVisibility(View.VISIBLE);
            videoView.setOnClickListener(this);

            // Before the video has completed, a progress task left from an earlier start is
            // cancelled, because startVideo creates a new one; after a completion the flag is just
            // cleared.
            if (!videoCompleted) {
                if (videoLoadTask != null) {
                    videoLoadTask.cancel(true);
                }
            } else {
                videoCompleted = false;
            }
            loadingProgress.setVisibility(View.GONE);

            adView.setVisibility(VISIBLE);
            startVideo();
        } catch (Exception e) {

        }

    }

    /**
     * Adds the "creativeView" tracking URLs to the controller's impression list, which changes
     * that list, then fires every impression URL and notifies the controller through notifyAdMute.
     */
    public void performImpressionTask() {
        AdRequestManager manager = new AdRequestManager();
        List clickList = vastAd.getTrackingUrlsForEvent("creativeView");
        if (!clickList.isEmpty() && clickList.size() > 0) {
            vastAd.getImpressionUrls().addAll(clickList);
        }

        for (int i = 0; i < vastAd.getImpressionUrls().size(); i++) {
            Utility.showDebugLog("vmax",
                    "Firing VAST Event: Impression VAST url="
                            + (String) vastAd.getImpressionUrls().get(i));
        }

        manager.fireVastImpression(vastAd.getImpressionUrls());
        if (vastAd != null) {
            vastAd.notifyAdMute();
        }
    }

    /**
     * Does nothing unless NativeAdRenderer reports at least 50 percent of this view visible and
     * autoPlay is set. In that case started stays false, and handleResumeVideo will call this
     * again.
     */
    public void startVideo() {
        Utility.showDebugLog("vmax", "InlineVastVideo: startVideo()");
        if(NativeAdRenderer.getVisiblePercent(this) >=50) {
            if (autoPlay) {
                videoView.start();

                progressLayout.setVisibility(VISIBLE);
                videoView.setVisibility(VISIBLE);
                scheduleProgress(36000000);
                videoLoadTask = new VastProgressTask(videoView);
                // The task gets the controller and the uncapped skip offset in seconds and follows
                // the video view's playback.
                videoLoadTask.execute(vastAd, skipOffset);
                started = true;
                vastAd.notifyVideoStarted();
            }
        }

    }
}
