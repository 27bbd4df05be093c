/*
 * Plays a cached VAST audio ad in a full-screen activity and reports its lifecycle to the ad
 * controller. onCreate uses intent extras to find a VastAdController in AdCache under adSpotId
 * plus hashValue, then prepares a VastAudioPlayer on the extras' video_url. onPrepared starts the
 * skip countdown, a VastProgressTask tracker and the progress display, then shows a web page, a
 * companion image or a placeholder. Completion, the close button or result code 9999 all end in
 * closeAd, which fires the close trackers, notifies the controller and removes the cache entry.
 * The completed flag and the extras bundle, used as scratch for call pauses, are shared across
 * these callbacks.
 */
package com.dorvero.android.ads.vast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.response.AdRequestManager;

import com.dorvero.android.ads.api.ImageLoader;
import com.dorvero.android.ads.api.NativeImageDownload;
import com.dorvero.android.ads.api.VastAdController;
import com.dorvero.android.ads.common.AdWebViewClient;
import com.dorvero.android.ads.common.cache.AdCache;
import com.dorvero.android.ads.common.media.MediaSelector;
import com.dorvero.android.ads.common.vast.VastProgressTask;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.Utility;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

/**
 * The activity is its own player listener and click listener, so onCreate and initCLoseBtn
 * register this instance rather than separate objects.
 */
public class VmaxAudioAdActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnClickListener,
        Constants.MraidJsonKeys, Constants.VideoAdParameters {

    /**
     * Set to null by closeAd when it stops a playing ad; the position and duration getters then
     * return -1.
     */
    private VastAudioPlayer player;
    private VastProgressTask eventTracker;
    ImageView closeButton;
    RelativeLayout adLayout;
    TextView skipText;
    FrameLayout skipLayout;

    private Bundle extras;
    private ProgressBar progressBar, loadingBar;
    private TextView progressCountText;
    private FrameLayout progressLayout;
    private ProgressHandler progressHandler;
    private String adSpotId, hashValue;
    private ImageView placeHolderImage;
    WebView webView;
    AdWebViewClient webClient;
    VastAdController adSession;
    private CountDownTimer skipTimer;
    /**
     * Close delay in seconds from the close_delay extra; onCompletion resets it to 0.
     */
    int skipDelay;

    private String rewardHeader = null;

    private IntentFilter phoneStateFilter;
    private PhoneStateReceiver audioReceiver;

    /**
     * Set only by onPrepared; onCreate reads it straight after prepare() to decide whether the
     * loading bar can already be hidden.
     */
    private boolean prepared = false;
    /**
     * Keeps the complete tracker to a single firing, and tells finish, closeAd and dismissAd
     * whether to report an unfinished ad end.
     */
    private boolean completed = false;
    /**
     * Copy of close_delay passed to the event tracker and capped to the ad length by
     * getAdSkipTime.
     */
    private int skipTime = 0;
    private boolean hideProgress = false;

    /**
     * True between onResume and onPause; closeAd also clears it when the ad is dismissed.
     */
    public static boolean isVastAudioActivityVisible;

    /**
     * The three views are looked up by resource name, not by generated R ids. A delay of 0 or more
     * starts a SkipCountDownTimer for delay * 1000 ms with one-second ticks; for example, 5 gives
     * 5000 ms. A negative delay hides the skip text, its layout and the close button, so no close
     * control is shown.
     */
    public void initCLoseBtn(int delay) {
        closeButton = (ImageView) findViewById(getResources()
                .getIdentifier("iv_close_button", "id", getPackageName()));
        skipText = (TextView) findViewById(getResources()
                .getIdentifier("tv_skip_text", "id", getPackageName()));
        skipLayout = (FrameLayout) findViewById(getResources()
                .getIdentifier("skipLayout", "id", getPackageName()));
        closeButton.setOnClickListener(this);
        if (delay >= 0) {
            skipTimer = new SkipCountDownTimer(this, delay * 1000, 1000).start();
        } else {
            skipText.setVisibility(View.GONE);
            skipLayout.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int orientation;
        super.onCreate(savedInstanceState);
        // Lets the ad appear over the lock screen, turns the screen on and keeps it on while
        // playing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Utility.isKitkatandAbove()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        extras = getIntent().getExtras();
        adSpotId = extras.getString("adSpotId");
        hashValue = extras.getString("hashValue");
        String strBgColor = extras.getString("bgColor");
        hideProgress = extras.getBoolean("hidePrerollMediaProgress");
        // The key is adSpotId concatenated with hashValue; releaseAd removes the same key when the
        // ad ends.
        if (AdCache.getInstance().getCache() != null) {
            adSession = (VastAdController) AdCache.getInstance().getCache().get(adSpotId + hashValue);
        } else {
            Utility.showDebugLog("vmax", "Error in vast video");
            finish();

        }
        // Returning here stops the rest of setup from running when no controller was found.
        if (adSession == null) {
            Utility.showDebugLog("vmax", "Error in vast video");
            finish();
            return;
        } else {
            adSession.notifyActivityPaused(this);
        }

        skipDelay = 0;
        if (extras != null) {
            if (extras.containsKey("video_reward_header")) {
                rewardHeader = extras.getString("video_reward_header");
            }
            skipDelay = extras.getInt("close_delay");
            skipTime = skipDelay;
            // -1 (extra absent) leaves the orientation unchanged; 0 becomes sensor landscape; any
            // other value is passed through as an ActivityInfo orientation constant.
            orientation = extras.getInt("screen_orientation", -1);
            if (orientation != -1) {
                if (orientation == 0)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {
                    setRequestedOrientation(orientation);
                }
            }
        }
        WeakReference<VmaxAudioAdActivity> weakViewActivity = new WeakReference<VmaxAudioAdActivity>(this);
        int id = getResources().getIdentifier("vmax_audio_ad_layout", "layout", getPackageName());
        setContentView(id);

        // The background is changed only when the colour differs from #000000, compared without
        // regard to case.
        if (!strBgColor.equalsIgnoreCase("#000000")) {
            RelativeLayout audioActivityLayout = (RelativeLayout) findViewById(getResources().getIdentifier("audioActivityLayout", "id", getPackageName()));
            audioActivityLayout.setBackgroundColor(Color.parseColor(strBgColor));
        }

        player = new VastAudioPlayer();
        adLayout = (RelativeLayout) findViewById(getResources().getIdentifier("audioAdLayout", "id", getPackageName()));
        progressBar = (ProgressBar) findViewById(getResources().getIdentifier("mediacontroller_progress", "id", getPackageName()));
        progressCountText = (TextView) findViewById(getResources().getIdentifier("progressCount", "id", getPackageName()));
        progressLayout = (FrameLayout) findViewById(getResources().getIdentifier("progressLayout", "id", getPackageName()));
        // The handler receives the player and views before any playback starts, and it holds them
        // only weakly.
        progressHandler = new ProgressHandler(player, progressBar, progressCountText);
        loadingBar = (ProgressBar) findViewById(getResources().getIdentifier("pb_video_loading", "id", getPackageName()));
        placeHolderImage = (ImageView) findViewById(getResources().getIdentifier("placeHolderImage", "id", getPackageName()));
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);

        // broadcast receiver
        try {
            // The receiver is registered only when READ_PHONE_STATE is granted; otherwise
            // audioReceiver stays null, which onDestroy checks before unregistering.
            if(Utility.isPermitted(this,"android.permission.READ_PHONE_STATE")) {
                phoneStateFilter = new IntentFilter();
                audioReceiver = new PhoneStateReceiver(player);
                phoneStateFilter.addAction("android.intent.action.PHONE_STATE");
                registerReceiver(audioReceiver, phoneStateFilter);
            }
        } catch (Exception e) {

        }



        // A missing or empty URL ends the ad at once: the controller is told of the error, error
        // trackers fire, the cache entry is released and the activity finishes.
        if (!TextUtils.isEmpty(extras.getString("video_url"))) {
            String finalUrl = extras.getString("video_url");
            try {
                player.setDataSource(finalUrl.trim());
                player.prepare();
                if (prepared) {
                    loadingBar.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in setting the source or preparing goes through the same error path
                // as player errors, as MEDIA_ERROR_UNKNOWN.
                onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }

        } else {
            adSession.notifyVideoError();
            adSession.cancelAndDismiss();
            fireErrorEvent();
            releaseAd();
            finish();
        }

    }

    /**
     * mp may be null when this is called from onCreate. It reports the error to the controller,
     * fires the error trackers and leaves further handling to the dialog's OK and cancel
     * listeners. Returning true marks the error as handled under the MediaPlayer listener
     * contract.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        loadingBar.setVisibility(View.GONE);
        Utility.showDebugLog("vmax", "onError what: " + what + " onError extra: " + extra);
        if (adSession != null) {
            adSession.reportError("Error in Audio");
        }
        fireErrorEvent();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Error in Audio");
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogOkListener(this));
        builder.setOnCancelListener(new DialogCancelListener(this));
        AlertDialog dialog = builder.create();
        try {
            WeakReference<Activity> weakActivity = new WeakReference<Activity>(this);
            // The dialog is shown only while this activity is not finishing; otherwise it is
            // dismissed without being shown.
            if (weakActivity != null && weakActivity.get() != null && !weakActivity.get().isFinishing()) {
                Utility.showInfoLog("vmax", "showVideoErrorDialog WeakReference Activity.");
                dialog.show();
            } else {
                Utility.showInfoLog("vmax", "ErrorDialog dismissed.");
                dialog.dismiss();
            }
        } catch (Exception e) {
            Utility.showInfoLog("vmax", "showVideoErrorDialog WeakReference Exception ." + e.getMessage());
        }
        return true;

    }

    /**
     * On a first preparation (completed false) it starts the skip countdown and replaces any
     * running tracker with a new VastProgressTask bound to the player. It then notifies start and
     * view state 2, and runs the tracker with the controller and skipTime. If completed is already
     * true, it only clears the flag.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

        Utility.showInfoLog("vmax", "onPrepared");
        prepared = true;
        if (!completed) {
            initCLoseBtn(skipDelay);
            if (eventTracker != null) {
                eventTracker.cancel(true);
            }
            Utility.showDebugLog("vmax", "Creating object of VmaxEventTracker");
            eventTracker = new VastProgressTask(player);

            if (null != adSession) {
                adSession.notifyVideoStarted();
                adSession.notifyAdView(2);
            }
            eventTracker.execute(adSession, skipTime);
        } else {

            completed = false;
        }

        // The do_video_paused key is written by the call receiver and is never removed, only set
        // to false, so after any call the progress is not re-shown here.
        if (!extras.containsKey("do_video_paused")) {
            if (hideProgress) {
                progressLayout.setVisibility(View.GONE);
            } else {
                progressLayout.setVisibility(View.VISIBLE);
            }

            // 3600 * 10000 is 36,000,000 ms (ten hours) before FADE_OUT hides the bar, so it stays
            // visible for the whole ad.
            show(3600 * 10000);
        }
        loadingBar.setVisibility(View.GONE);
        player.start();
        // Display priority: a media URL is loaded in a WebView, otherwise a companion image URL is
        // shown as a 320 by 480 dp centred image, otherwise the placeholder is shown with its own
        // click listener.
        if (adSession != null && adSession.getMediaUrl() != null) {
            webView = new WebView(VmaxAudioAdActivity.this);
            // The WebView blocks cross-origin access from file URLs, allows mixed content in
            // compatibility mode and runs JavaScript.
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webView.getSettings().setJavaScriptEnabled(true);
            WebClientListener webClientListener = new WebClientListener(this);
            webClient = new AdWebViewClient(true, webClientListener);
            webView.setWebViewClient(webClient);

            placeHolderImage.setVisibility(View.GONE);
            // Clearing the ad layout removes any earlier content before the new view is added.
            adLayout.removeAllViews();

            webView.loadUrl(adSession.getMediaUrl());
        } else if (adSession != null && adSession.getCompanionUrl() != null) {
            ImageView image = new ImageView(this);
            placeHolderImage.setVisibility(View.GONE);
            adLayout.removeAllViews();

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utility.convertDpToPixel(320), Utility.convertDpToPixel(480));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            image.setLayoutParams(params);
            image.setOnClickListener(new ImageClickListener(this));
            HashSet<NativeImageDownload> imageHolders = new HashSet<NativeImageDownload>();
            NativeImageDownload holder = new NativeImageDownload(adSession.getCompanionUrl(), image, 320, 480);
            imageHolders.add(holder);

            // The companion image loads through ImageLoader, and ImageDownloadListener receives
            // the result.
            ImageLoader imageLoader = new ImageLoader(imageHolders);
            imageLoader.setNativeImageDownloadListener(new ImageDownloadListener(this));
            imageLoader.execute();
            adLayout.addView(image);
        } else {
            placeHolderImage.setVisibility(View.VISIBLE);
            placeHolderImage.setOnClickListener(new PlaceholderClickListener(this));
        }

    }

    /**
     * Cancels the tracker, resets the controller and removes the cache entry under the same key
     * used in onCreate, so a later lookup for this ad finds nothing.
     */
    final void releaseAd() {
        if (eventTracker != null) {
            eventTracker.cancel(true);
        }
        eventTracker = null;
        adSession.reset();
        if (AdCache.getInstance().getCache() != null) {
            AdCache.getInstance().getCache().remove(adSpotId + hashValue);
        }
    }

    /**
     * Gets the tracking URLs for the named event from the controller, logs each one and hands the
     * list to AdRequestManager. Any exception, including a null list reaching size(), leads to
     * firing the error trackers.
     */
    private void fireVastEvent(String vastEvent) {
        AdRequestManager requestManager = new AdRequestManager();
        List<String> trackers = null;
        try {
            trackers = adSession.getTrackingUrlsForEvent(vastEvent);
            for (int i = 0; i < trackers.size(); i++) {
                Utility.showDebugLog("vmax", "Firing VAST Event: " + vastEvent + " VAST url=" + trackers.get(i));
            }
            requestManager.fireVastTrackEvent(trackers);
        } catch (Exception e) {
            fireErrorEvent();
        }
    }

    /**
     * Reports view state 1, stops and drops the player only if it is still playing, fires close
     * and dismisses the controller's popup and ad. It then reports an unfinished end when not
     * completed, notifies resumption and releases the ad. super.onBackPressed is called because
     * this class's own onBackPressed does nothing. Exceptions are swallowed.
     */
    private void closeAd() {
        try {
            if (null != adSession) {
                adSession.notifyAdView(1);
            }
            if (player.isPlaying()) {
                player.pause();
                player.stopPlayback();
                player = null;
            }

            if (rewardHeader != null) {

                Utility.showDebugLog("vmax", "Firing VAST Event: event= Close VAST ");
                fireVastEvent("close");
                adSession.dismissDummyPopup();
                adSession.cancelAndDismiss();
                isVastAudioActivityVisible = false;
                if (!completed) {

                    adSession.onVideoAdEnd(false);
                }

                adSession.notifyAdResumed();
            } else {

                Utility.showDebugLog("vmax", "Firing VAST Event: event= Close VAST ");
                fireVastEvent("close");
                adSession.dismissDummyPopup();
                adSession.cancelAndDismiss();
                isVastAudioActivityVisible = false;
                if (!completed) {

                    adSession.onVideoAdEnd(false);
                }

                adSession.notifyAdResumed();
            }

            releaseAd();
            super.onBackPressed();
        } catch (Exception e) {

        }
    }

    /**
     * Error trackers fire only when the controller has a media selector.
     */
    private void fireErrorEvent() {
        AdRequestManager requestManager = new AdRequestManager();
        MediaSelector selector = (MediaSelector) adSession.getMediaSelector();
        if (null != selector) {
            Utility.showDebugLog("vmax", "Firing VAST Event: event= Error VAST ");
            requestManager.fireVastErrorEvent(adSession.getErrorTrackers());
        }

    }

    /**
     * Unlike closeAd, this clears the reward header, records the completion state on the
     * controller and uses cancelFetch. It does not stop the player and catches no exceptions.
     */
    public void dismissAd() {
        rewardHeader = null;
        adSession.setAdEnded(completed);
        fireVastEvent("close");
        adSession.dismissDummyPopup();
        adSession.cancelFetch();
        if (!completed) {

            adSession.onVideoAdEnd(false);
        }

        adSession.notifyAdResumed();
        releaseAd();
        super.onBackPressed();
    }

    /**
     * The try block matters because onCreate can call finish before adSession is set; the
     * resulting exception is absorbed and the activity still finishes.
     */
    @Override
    public void finish() {
        Utility.showInfoLog("vmax", "finish Vast Ad: " + completed);
        try {
            if (!completed) {
                adSession.onVideoAdEnd(false);
            }
        } catch (Exception e) {
        }

        super.finish();
    }


    /**
     * Result is in whole seconds: the smaller of skipTime and the duration. For example, skipTime
     * 15 and a duration of 9500 ms give 9. Returns -1 once the player has been released.
     */
    public int getAdSkipTime() {
        if (null != player) {
            if (skipTime <= player.getAdDuration() / 1000) {
                return skipTime;
            } else {
                return player.getAdDuration() / 1000;
            }
        } else {
            return -1;
        }
    }

    public int getCurrentPosition() {
        if (null != player) {
            return player.getAdCurrentPosition();
        } else {
            return -1;
        }
    }

    public int getDuration() {
        if (null != player) {
            return player.getAdDuration();
        } else {
            return -1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 9999 is handled, and it closes the ad.
        if (requestCode == 9999) {
            closeAd();
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigation is ignored while the ad is shown.
    }

    /**
     * Only the close button is handled; the companion is marked dismissed before the ad closes.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getResources().getIdentifier("iv_close_button", "id", getPackageName())) {
            adSession.setCompanionDismissed();
            closeAd();
        }
    }


    /**
     * The completed flag makes the complete tracker and onVideoAdEnd(true) run once even if
     * completion is reported again. The skip timer is finished by hand and then cancelled, and the
     * progress is hidden before the ad closes.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            if (!completed) {

                Utility.showDebugLog("vmax", "Firing VAST Event: event= Complete VAST ");
                fireVastEvent("complete");
                completed = true;
                adSession.onVideoAdEnd(true);
            }

            adSession.setAdEnded(true);

            skipDelay = 0;
            if (skipTimer != null) {
                skipTimer.onFinish();
                skipTimer.cancel();
                skipTimer = null;
            }
            progressLayout.setVisibility(View.INVISIBLE);
            closeAd();
        } catch (Exception e) {

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onDestroy() {
        // Unregistering only when registered matches the permission check in onCreate.
        if(audioReceiver != null) {
            unregisterReceiver(audioReceiver);
        }

        if (null != adSession) {
            adSession.notifyAdResumed();
        }
        if (null != player) {
            player.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        isVastAudioActivityVisible = false;
        super.onPause();
    }

    /**
     * If playback finished while the activity was in the background, the ad is closed as soon as
     * it is shown again.
     */
    @Override
    protected void onResume() {
        isVastAudioActivityVisible = true;
        super.onResume();
        if (completed) {
            closeAd();
        }
    }


    /**
     * SHOW_PROGRESS starts the update loop at once. Any pending FADE_OUT is replaced so that only
     * the latest timeout counts; a timeout of 0 schedules no fade.
     */
    public void show(int timeout) {
        progressHandler.sendEmptyMessage(ProgressHandler.SHOW_PROGRESS);
        Message msg = progressHandler.obtainMessage(ProgressHandler.FADE_OUT);
        if (timeout != 0) {
            progressHandler.removeMessages(ProgressHandler.FADE_OUT);
            progressHandler.sendMessageDelayed(msg, timeout);

        }
    }


    /**
     * A static class with weak references, so queued messages do not keep the activity, player or
     * views alive.
     */
    private static class ProgressHandler extends Handler {
        private static final int FADE_OUT = 1;
        private static final int SHOW_PROGRESS = 2;
        private WeakReference<VastAudioPlayer> playerRef;
        private WeakReference<ProgressBar> barRef;
        private WeakReference<TextView> textRef;

        ProgressHandler(VastAudioPlayer player, ProgressBar progressBar, TextView tvProgress) {
            playerRef = new WeakReference<VastAudioPlayer>(player);
            barRef = new WeakReference<ProgressBar>(progressBar);
            textRef = new WeakReference<TextView>(tvProgress);
        }

        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case FADE_OUT:
                    if (barRef != null && barRef.get() != null)
                        barRef.get().setVisibility(View.INVISIBLE);
                    break;
                case SHOW_PROGRESS:
                    try {
                        pos = 0;
                        if (barRef.get() != null) {
                            barRef.get().setVisibility(View.VISIBLE);
                            if (playerRef != null && playerRef.get() != null && textRef != null && textRef.get() != null) {
                                VastAudioPlayer player = playerRef.get();
                                ProgressBar progressBar = barRef.get();
                                TextView tvProgress = textRef.get();
                                try {
                                    int position = player.getAdCurrentPosition();
                                    int duration = player.getAdDuration();

                                    if (progressBar != null && duration > 0) {
                                        // Progress is in thousandths of the duration; for example,
                                        // position 4500 of 9000 ms gives 500.
                                        long progress = 1000L * position / duration;
                                        progressBar.setProgress((int) progress);

                                        // Remaining seconds use whole-second division: with
                                        // duration 9000 and position 4500, 9 - 4 gives 5.
                                        int rem = (duration / 1000) - (position / 1000);
                                        tvProgress.setText(rem + "");

                                    }
                                    pos = position;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                        // Schedule the next update at the next full second of playback
                        if (playerRef != null && playerRef.get() != null) {
                            if (playerRef.get().isPlaying()) {
                                msg = obtainMessage(SHOW_PROGRESS);
                                // The next update is timed to the next full second; for example,
                                // pos 4300 waits 700 ms. No update is scheduled while paused, so
                                // show() is needed to restart the loop.
                                sendMessageDelayed(msg, 1000 - (pos % 1000));
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    }

    // Pauses the audio during a call and resumes it once the call ends.
    final class PhoneStateReceiver extends BroadcastReceiver {
        /**
         * Captured at construction, so this is the player created in onCreate.
         */
        VastAudioPlayer player;

        public PhoneStateReceiver(VastAudioPlayer player) {
            this.player = player;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {

                if(Utility.isPermitted(context,"android.permission.READ_PHONE_STATE")) {
                    String phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    // Going off-hook stores the current position and a resume flag in the
                    // activity's extras before pausing.
                    if (phoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK) || (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL))) {
                        Utility.showDebugLog("vmax", "Audio Ad: Call");
                        int pausedAt = player.getAdCurrentPosition();
                        extras.putInt("video_paused_position", pausedAt);
                        extras.putBoolean("do_video_paused", true);
                        if (player.isPlaying()) {
                            player.pause();
                        }

                    } else if (phoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        boolean doResume = extras.getBoolean("do_video_paused");
                        int startPosition = extras.getInt("video_paused_position");
                        Utility.showDebugLog("vmax", "Audio Ad: Call disconnected: ");
                        if (doResume) {
                            extras.putBoolean("do_video_paused", false);
                            player.seekTo(startPosition);
                            player.start();
                            show(3600 * 10000);

                        }
                    }
                }
            }
        }
    }

}
