/*
 * Plays a VAST video inside a native ad and moves it between an inline layout and a full-screen
 * popup. The constructor fetches the ad session from AdCache, inflates the media layout and
 * resolves its child views by resource name. loadView points the video view at the URL and starts
 * a timeout timer, which onPrepared or onError then stops. startVideo begins playback once the
 * view is at least half visible, and handlePauseVideo/handleResumeVideo save and restore the
 * position through pauseState. Clicks expand the video into a PopupWindow, open the link URL from
 * full screen, or replay it. Tracking URLs are fired through AdRequestManager.
 */
package com.dorvero.android.ads.nativeads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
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

import androidx.browser.customtabs.CustomTabsIntent;

import app.ads.response.AdRequestManager;

import com.dorvero.android.ads.api.NativeAdRenderer;
import com.dorvero.android.ads.api.VastAdController;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.cache.AdCache;
import com.dorvero.android.ads.common.media.MediaSelector;
import com.dorvero.android.ads.common.vast.VastProgressTask;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.IntentUtils;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.vast.VmaxNativeVastView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * The MediaPlayer callbacks arrive through vastView, which loadView registers this view with;
 * onClick serves the video surface and the three overlay layouts.
 */
public class VmaxNativeMediaView extends RelativeLayout 
implements android.media.MediaPlayer.OnCompletionListener, 
		   android.media.MediaPlayer.OnErrorListener, 
										 android.media.MediaPlayer.OnPreparedListener, 
										 View.OnClickListener, Constants.VideoAdParameters {
	public static final String TAG = "dev_vmax";
	/**
	 * Inline, fullscreenLayout is shown; in the popup, smallscreenLayout is shown instead, and
	 * clicking it dismisses the popup.
	 */
	FrameLayout fullscreenLayout, smallscreenLayout;

	private ProgressBar progressBar;
	/**
	 * Shares progressBar, vastView and progressCountText through weak references; started by
	 * startProgressUpdates.
	 */
	private ProgressHandler progressHandler;
	private TextView progressCountText; 
	private FrameLayout progressLayout;
	private FrameLayout replayLayout;
	private ProgressBar loadingProgress;
	private TextView errorText;
	private String videoUrl;
	VmaxNativeVastView vastView;
	private VastProgressTask loadTask;
	boolean prepared = false;
	/**
	 * Stays null until onPrepared stores the prepared player; handlePauseVideo reads its position
	 * and handleResumeVideo seeks it.
	 */
	private MediaPlayer mediaPlayer;
	private VmaxAdView adView;
	private PopupWindow popupWindow;
	private boolean videoCompleted = false;
	private boolean mediaCompleted = false;
	/**
	 * Once true, startVideo takes the resume path instead of starting playback from scratch.
	 */
	private boolean startVideoFired = false;
	private CountDownTimer countDownTimer; 
	private boolean playbackError = false;
	private int adSkipTime;
	/**
	 * True while the popup is showing; onClick uses it to choose between click-through and
	 * expanding.
	 */
	public boolean isFullscreen=false;
	boolean dismissRequested = false; ;
	/**
	 * Holds "video_paused_position" (Integer, milliseconds) and "do_video_paused" (Boolean),
	 * written only when the player was playing at pause time.
	 */
	private HashMap pauseState;
	private boolean videoPaused=false;
	/**
	 * Lets sendStatusForAdInView report notifyAdView(2) once per pause cycle; handlePauseVideo
	 * sets it back to true.
	 */
	private boolean sendStatusPending = true;
	private boolean videoResumed = false;
	/**
	 * Callbacks for entering and leaving the popup and for a click-through; when no listener is
	 * set, a click-through leaves the popup open.
	 */
	public interface VmaxNativeVideoViewListener{
		void onVideoMaximised();
		void onVideoMinimized();
		void didVideoInteracted();
	}

	/**
	 * A first playback is started by startVideo only while this is true.
	 */
	private boolean autoPlay = true;
	/**
	 * Listener set by end user to get callbacks for video ad.
	 */
	VmaxNativeVideoViewListener videoViewListener;
	boolean muted;
	/**
	 * The inflated layout holding the video and its controls; it is the view moved between this
	 * layout and the popup.
	 */
	RelativeLayout mediaContainer;
	private String linkUrl;
	VastAdController adSession;
	NativeViewListener nativeViewListener;

	/**
	 * Clearing loadTask keeps a later onPrepared from cancelling a task that was already dropped.
	 * The player is stopped and suspended so a new load starts from a released state.
	 */
	public void cleanIfMediaAlreadyPlaying(){
		if(loadTask != null){
			loadTask.cancel(true);
		}
		loadTask = null;
		adSession.reset();
		if(vastView != null){
			vastView.stopPlayback();
			vastView.suspend();
		}
	}

	// Stops playback of the VAST video, ignoring player errors.
	void stopVideoPlayback() {
		try {
			if (vastView != null) {
				vastView.stopPlayback();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Listeners are attached before setVideoURI so the prepared or error callback for this URI
	 * reaches this view. With an empty URL, error trackers fire and the listener gets
	 * onAttachFailed instead.
	 */
	public void loadView() {

		if (!TextUtils.isEmpty(videoUrl)) {
			String videoPath = videoUrl;
			try { 
				
				if(vastView!=null){
					vastView.setOnPreparedListener(this); 
					vastView.setOnCompletionListener(this);
					vastView.setOnErrorListener(this);
					
					replayLayout.setOnClickListener(this);
					
					fullscreenLayout.setOnClickListener(this);
					smallscreenLayout.setOnClickListener(this);

					Utility.showInfoLog("vmax", "launchVastVideo: " +videoPath);
					vastView.setVideoURI(Uri.parse(videoPath.trim()));

					// Runs for adView.getTimeOut() with one-second ticks; onPrepared and onError
					// both call onFinish on it directly, cancel it and drop it.
					countDownTimer=new VideoTimeoutTimer(VmaxNativeMediaView.this, adView.getTimeOut(), 1000L).start();
							
					}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			sendVideoErrorTracking();
			if (nativeViewListener != null)
				nativeViewListener.onAttachFailed("Could not prepare Video. Video Url missing.");
		}
	}


	/**
	 * The popup needs an Activity window, so a MutableContextWrapper is unwrapped to its base
	 * context, and that context is cast to Activity. A failed cast lands in the outer catch. The
	 * popup is shown only when the activity is neither finishing nor destroyed.
	 */
	private void showPopup() 
	{
		try 
		{
			Context context = null;
			if(adView.getContext() instanceof MutableContextWrapper){
				context = ((MutableContextWrapper)adView.getContext()).getBaseContext();
			}else{
				context = adView.getContext();
			}
			WeakReference<Activity> activityRef = new WeakReference<Activity>((Activity)context);

			boolean isTargetActivityFinished = false;


			isTargetActivityFinished = ((Activity)activityRef.get()).isDestroyed();

			Utility.showInfoLog("vmax", "WeakReference Activity isTargetActivityFinished: " + isTargetActivityFinished );
			if (activityRef.get() != null && !((Activity)activityRef.get()).isFinishing() && !isTargetActivityFinished) 
			{
				Utility.showInfoLog("vmax", "WeakReference Activity.");
				// Runs 100 ms later on the looper of the thread that called showPopup.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() 
					{
						try
						{
							popupWindow.showAtLocation(adView, Gravity.CENTER, 0, 0);
							if(vastView!=null){
								// Starts playback only if it has not advanced yet; a video already
								// under way keeps its state when expanded.
								if(vastView.getCurrentPosition() <=0 ){
									vastView.start();
									// 36,000,000 ms is ten hours, so the hide message is pushed
									// far out while the per-second ticks keep the bar updated.
									startProgressUpdates(36000000);
									startVideoFired = true;
								}
							}
						}
						catch(Exception e)
						{
							Utility.showInfoLog("vmax", "WeakReference icon Popup showAtLocation ." +  e.getMessage());
						}
					}
				},100L);

			}
			else
			{
				Utility.showInfoLog("vmax", "Cannot show icon PopUp on finish of Activity.");				   
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			Utility.showInfoLog("vmax", "WeakReference icon: " +  e.getMessage());
		}

	}


	/**
	 * Message 2 starts the tick loop at once. Message 1, which hides the bar, is rescheduled after
	 * removeMessages, so only one hide stays pending. With a duration of 0 no hide is scheduled.
	 */
	private void startProgressUpdates(int duration) {
		progressHandler.sendEmptyMessage(2);
		final Message msg = progressHandler.obtainMessage(1);
		if(duration != 0) {
			progressHandler.removeMessages(1);
			progressHandler.sendMessageDelayed(msg, duration);
		}
	}

	/**
	 * Static, with weak references, so queued messages do not hold the views strongly.
	 */
	private static class ProgressHandler extends Handler {
		private WeakReference<ProgressBar> progressBarRef;
		private WeakReference<VmaxNativeVastView> vastViewRef;
		private WeakReference<TextView> textViewRef;
		
		ProgressHandler(VmaxNativeVastView vastView, ProgressBar progress,TextView textView) {
			progressBarRef = new WeakReference<ProgressBar>(progress);
			vastViewRef = new WeakReference<VmaxNativeVastView>(vastView);
			this.textViewRef= new WeakReference<TextView>(textView);
		}
		@Override
		public void handleMessage(Message msg) {
			try {
				
				switch (msg.what) {
				// Hides the progress bar.
				case 1:
					if(progressBarRef.get() != null)
						progressBarRef.get().setVisibility(View.INVISIBLE);
					return;
				// Example: at pos 12,340 ms of a 30,000 ms video, progress is 12,340,000 / 30,000
				// = 411. The text shows 30 - 12 = 18 seconds left, and the next tick comes in 1000
				// - 340 = 660 ms, on the next whole second.
				case 2:
					int pos = 0;
					if(progressBarRef.get() != null) {
						progressBarRef.get().setVisibility(View.VISIBLE);
						// set the current value depending upon video time
						ProgressBar progressBar = progressBarRef.get();
						if(vastViewRef.get() != null && textViewRef.get()!=null){
							VmaxNativeVastView mediaPlayer  = vastViewRef.get();
							TextView progressCount=textViewRef.get();
							if(mediaPlayer != null){
								pos = mediaPlayer.getCurrentPosition();
								int duration = mediaPlayer.getDuration();
								if(progressBar != null && duration > 0) {
									long pt = pos * 1000L / duration;
									progressBar.setProgress((int)pt);
									int currentTime=pos/1000;
									int totalTime=duration/1000;
									//remaining time count
									int remainingTime=(totalTime-currentTime);
									progressCount.setText(""+remainingTime);
								}
							}
						}
					}

					// The loop stops once playback stops; resuming needs another
					// startProgressUpdates, which replay and handleResumeVideo both call.
					if(vastViewRef.get() != null && vastViewRef.get().isPlaying())
					{
						msg = obtainMessage(2);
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
	 * Dispatches on view ids looked up by name. The replay and small-screen ids are checked first.
	 * In full screen, only the video surface does anything. Any other click while inline, such as
	 * on the video or on fullscreenLayout, expands to the popup.
	 */
	@Override
	public void onClick(View v) {
		Utility.showInfoLog("vmax", "MediaView onclick");
		if(v.getId()==(getResources().getIdentifier("replayLayout", "id", getContext().getPackageName()))) {
			replayLayout.setVisibility(View.GONE);
			videoCompleted = false;
			progressLayout.setVisibility(View.VISIBLE);
			startProgressUpdates(36000000);
			// Replays from the start. onCompletion already set the session's ad-ended flag, so a
			// replay's completion does not fire "complete" again.
			vastView.seekTo(0);
			vastView.start();
			
		} 
		else if(v.getId() == getResources().getIdentifier("smallscreenLayout", "id", getContext().getPackageName())) {
			popupWindow.dismiss();
		}
		else if(isFullscreen) {
			if(v.getId()==(getResources().getIdentifier("vv_vast_video", "id", getContext().getPackageName()))){
				String url = "";
				Uri uri = null;
				try{
					AdRequestManager adRequestManager = new AdRequestManager();
					try {
						// Click trackers fire before the link is checked, so they go out even when
						// linkUrl is empty.
						adRequestManager.fireVastClickTrack(adSession.getFallbackClickTrackers());
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if(linkUrl != null && !TextUtils.isEmpty(linkUrl)) {
						url = linkUrl;
						
						boolean isIntentAvailable = false;
						try {
							uri = Uri.parse(url);
							final String scheme = uri.getScheme();
							// For intent: links, the component, selector and URI-grant flags are
							// cleared and BROWSABLE is added. This makes the link resolve like one
							// opened from a browser rather than reaching a named component or
							// passing URI permissions.
							if("intent".equals(scheme)) {
								Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
								intent.addCategory(Intent.CATEGORY_BROWSABLE);
								intent.setComponent(null);
								intent.setSelector(null);
								intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
										| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
										| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
										| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
								isIntentAvailable = IntentUtils.deviceCanHandleIntent(getContext(), intent);
								
								Utility.showDebugLog("vmax", "Deeplink deviceCanHandleIntent for VAST=" + isIntentAvailable);
								if (isIntentAvailable) {
									getContext().startActivity(intent);
									adSession.notifyAdClicked();

									// With a video listener, the popup is dismissed and
									// didVideoInteracted follows. Without one, the method returns
									// early and the popup stays open.
									if(videoViewListener!=null){
										dismissRequested = true;
										popupWindow.dismiss();
									}else{
										return;
									}

								} else {
									// When nothing handles the intent, its "browser_fallback_url"
									// extra is opened with ACTION_VIEW if some activity accepts
									// it; otherwise the click ends here.
									String fallbackUrl = intent.getStringExtra("browser_fallback_url");

									Utility.showDebugLog("vmax", "Deeplink fallbackUrl=" + fallbackUrl);

									isIntentAvailable = IntentUtils.isIntentActivityAvailable(getContext(), fallbackUrl);
									if(isIntentAvailable){
										Intent intent1 = new Intent(Intent.ACTION_VIEW);
										intent1.setData(Uri.parse(fallbackUrl));
										getContext().startActivity(intent1);
										adSession.notifyAdClicked();

										if(videoViewListener!=null){
											dismissRequested = true;
											popupWindow.dismiss();
										}else{
											return;
										}
									}else{
										return;
									}
								}
							} else {
								isIntentAvailable = IntentUtils.isIntentActivityAvailable(getContext(), url);
								Utility.showDebugLog("vmax", "isIntentAvailable=" + isIntentAvailable);
								if(isIntentAvailable){
									Intent intent = null;
									boolean isChromePackageAvialable = false;
									// The helper returns either a plain Intent or a
									// CustomTabsIntent. Anything that is not an Intent is treated
									// as a CustomTabsIntent and opened with launchUrl.
									Object tmpIntent = Utility.handleChromeandExternalClick(getContext());
									if(tmpIntent!=null&&tmpIntent instanceof Intent){
										intent = (Intent) tmpIntent;
									}else{
										intent = ((CustomTabsIntent) tmpIntent).intent;
										isChromePackageAvialable = true;
									}
									intent.setData(uri);
									if(isChromePackageAvialable){
										((CustomTabsIntent)tmpIntent).launchUrl(getContext(), Uri.parse(url));
									}else{
										getContext().startActivity(intent);
									}

									adSession.notifyAdClicked();
									if(videoViewListener!=null){
										dismissRequested =true; 
										popupWindow.dismiss();
									}else{
										return;
									}
								}else{
									return;
								}
							}
							
							if(videoViewListener!=null){
								videoViewListener.didVideoInteracted();
							}
						}catch (Exception e1) {
							return;
						}
						
					}
					return;
				}
				catch(Exception e){
					return;
				}
			}
			
		}
		else {
			// Expanding reports video start, builds a focusable popup that fills the screen on a
			// black background, and hands mediaContainer to it.
			adSession.notifyVideoStarted();
			Utility.showInfoLog("vmax", "MediaView onclick expand");
			isFullscreen = true;
			try {
				//instantiate popup window for the inflated view
				popupWindow =  new PopupWindow(adView, ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.MATCH_PARENT,true);
				popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
				// Reverses the expansion: the buttons swap back, and mediaContainer is detached
				// from the popup and re-added to this view in normal-size mode. The minimised
				// callback fires in every case.
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						Utility.showInfoLog("vmax", "onDismiss: popup");
						if(videoCompleted||isFullscreen){
							isFullscreen = false;

							try{
								fullscreenLayout.setVisibility(View.VISIBLE);
								smallscreenLayout.setVisibility(View.GONE);
								if (mediaContainer.getParent() != null) {
									((ViewGroup) mediaContainer.getParent()).removeView(mediaContainer);
								}
								addView(mediaContainer);
								vastView.setFullScreen(false);
							}catch(Exception e){
								e.printStackTrace();
							}
						}

						if(videoViewListener!=null)
							videoViewListener.onVideoMinimized();
					}
				});
				if(videoViewListener!=null)
					videoViewListener.onVideoMaximised();
				
				// A view can have only one parent, so mediaContainer must leave this layout before
				// it becomes the popup content.
				if (mediaContainer.getParent() != null) {
					((ViewGroup) mediaContainer.getParent()).removeView(mediaContainer);
				}
				
				smallscreenLayout.setVisibility(View.VISIBLE);

				dismissRequested=false;
				fullscreenLayout.setVisibility(View.GONE);
				
				popupWindow.setContentView(mediaContainer);
				vastView.setFullScreen(true);
				// Full screen always plays with sound, whatever muted was set to.
				vastView.setVolume(1);
				showPopup();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			
		}
		
	}


	/**
	 * Fires every tracking URL the session holds for the named event; failures are only logged.
	 */
	private void fireVastEvent(String name) {
		AdRequestManager adRequestManager = new AdRequestManager();
		try {
			List<String> vastTrackers = adSession.getTrackingUrlsForEvent(name);
			for(int i = 0; i < vastTrackers.size();i++) {
				Utility.showDebugLog("vmax", "Firing VAST Event: "+name+" VAST url=" + vastTrackers.get(i));
			}
			adRequestManager.fireVastTrackEvent(vastTrackers);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Error trackers fire only when the session has a media selector.
	 */
	private void sendVideoErrorTracking() {
		AdRequestManager adRequestManager = new AdRequestManager();
		MediaSelector mediaSelector = (MediaSelector) adSession.getMediaSelector();
		if(mediaSelector != null) {
			List<String> vastErrorTrackers = adSession.getErrorTrackers();
			adRequestManager.fireVastErrorEvent(vastErrorTrackers);
		}
	}

	/**
	 * "complete" fires and the session is ended only on the first completion. The replay overlay
	 * then replaces the progress bar.
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		try{
			if(!videoCompleted && !playbackError && !adSession.isAdEnded()){
				fireVastEvent("complete");
				adSession.onVideoAdEnd(true);
			}
			videoCompleted = true;
			mediaCompleted = true;
			adSession.setAdEnded(true);
			replayLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.INVISIBLE);
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stops the timeout timer the same way onPrepared does, then replaces every control with the
	 * error text. It reports the failure to the listener and the error trackers, and returns true
	 * to mark the error as handled.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		try{
			if(countDownTimer!=null){
				countDownTimer.onFinish();
				countDownTimer.cancel();
				countDownTimer=null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		vastView.setVisibility(View.INVISIBLE);
		replayLayout.setVisibility(View.GONE);
		loadingProgress.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		errorText.setVisibility(View.VISIBLE);
		fullscreenLayout.setVisibility(View.GONE);
		if (nativeViewListener != null)
			nativeViewListener.onAttachFailed("Error occured in video");
		Utility.showInfoLog("vmax", "onError what: " + what+" onError extra: "+extra);
		sendVideoErrorTracking();
		return true;
	}

	/**
	 * Preparing does not start playback; startVideo or showPopup does that. The stored player is
	 * what pause and resume work on later.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			Utility.showInfoLog("vmax", "onPrepared vast view");
			prepared = true;
			mediaPlayer=mp;

			try{
				if(countDownTimer!=null){
					countDownTimer.onFinish();
					countDownTimer.cancel();
					countDownTimer=null;
				}
			}catch(Exception e){

			}
			
			if (nativeViewListener != null)
				nativeViewListener.onAttachSuccess(null);
			
			if(muted) {
				vastView.setVolume(0);
			}else {
				vastView.setVolume(1);
			}
			
			vastView.setFocusable(true);
			vastView.setFocusableInTouchMode(true);
			fullscreenLayout.setVisibility(View.VISIBLE);
			//clicking the video opens it in full screen
			vastView.setOnClickListener(this);
			// On a first prepare, any running progress task is cancelled. If the video had already
			// completed, only the completed flag is cleared.
			if(!videoCompleted) {
				if(loadTask != null)
					loadTask.cancel(true);
			} else{
				videoCompleted = false;
			}
			loadingProgress.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * creativeView trackers are merged into the impression list, all are fired, and the list is
	 * cleared so a second call does not send them again. Body impressions must be added through
	 * addBodyImpressionToImpressionList before this call to be included.
	 */
	public void performImpressionTask()
	{
		AdRequestManager adRequestManager = new AdRequestManager();
		// Impressions will be fired now for video and banner all excepts companion
		List<String> trackers = adSession.getTrackingUrlsForEvent("creativeView");
		if(trackers.size()>0){
			adSession.getImpressionUrls().addAll(trackers);
		}
		for(int i = 0; i < adSession.getImpressionUrls().size(); i++) {
			Utility.showDebugLog("vmax", "Firing VAST Event: Impression VAST url=" + adSession.getImpressionUrls().get(i));
		}
		adRequestManager.fireVastImpression(adSession.getImpressionUrls());
		if(adSession!=null&&adSession.getImpressionUrls()!=null)
			adSession.getImpressionUrls().clear();
		if(adSession!=null)
			adSession.notifyAdMute();
	}
	
	public void addBodyImpressionToImpressionList(List<String> impressionUrls) {
		if(adSession != null && adSession.getImpressionUrls() != null) {
			adSession.getImpressionUrls().addAll(impressionUrls);
		}
	}

	/**
	 * The session is looked up under posId plus the ad view's hash. The layout and view ids are
	 * resolved by name at runtime, and any failure is logged and leaves the remaining fields null.
	 */
	public  VmaxNativeMediaView(Context context, String videoUrl, VmaxAdView adView, String posId, boolean muted, int adSkipTime) {
		super(context);
		try {
			
			this.videoUrl = videoUrl;
			this.adView = adView;
			this.adSkipTime = adSkipTime;
			adSession = (VastAdController) AdCache.getInstance().getCache().get(posId+adView.getHash());
			pauseState = new HashMap();
			this.muted = muted;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mediaContainer = (RelativeLayout) inflater.inflate(context.getResources().getIdentifier("vmax_native_mediaview_layout", "layout", context.getPackageName()), null);
			vastView = (VmaxNativeVastView) mediaContainer.findViewById(getResources().getIdentifier("vv_vast_video", "id", context.getPackageName()));
			progressBar = (ProgressBar) mediaContainer.findViewById(getResources().getIdentifier("mediacontroller_progress", "id", context.getPackageName()));
			progressCountText=(TextView)mediaContainer.findViewById(getResources().getIdentifier("progressCount", "id", context.getPackageName()));
			progressLayout = (FrameLayout) mediaContainer.findViewById(getResources().getIdentifier("progressLayout", "id", context.getPackageName()));
			replayLayout = (FrameLayout) mediaContainer.findViewById(getResources().getIdentifier("replayLayout", "id", context.getPackageName()));
			fullscreenLayout = (FrameLayout) mediaContainer.findViewById(getResources().getIdentifier("fullscreenLayout", "id", context.getPackageName()));
			smallscreenLayout = (FrameLayout) mediaContainer.findViewById(getResources().getIdentifier("smallscreenLayout", "id", context.getPackageName()));
			// Built after vastView, progressBar and progressCountText are found, since it keeps
			// references to them.
			progressHandler = new ProgressHandler(vastView, progressBar,progressCountText);
			loadingProgress = (ProgressBar) mediaContainer.findViewById(getResources().getIdentifier("pb_video_loading", "id", context.getPackageName()));
			errorText = (TextView) mediaContainer.findViewById(getResources().getIdentifier("video_errortext", "id", context.getPackageName()));
			// The view holds only mediaContainer, so onDismiss can re-add it as the sole child.
			removeAllViews();
			addView(mediaContainer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the smaller of adSkipTime and the duration in whole seconds. Example: a skip time of
	 * 5 with a 3,500 ms video gives 3. Returns -1 when there is no video view.
	 */
	public int getAdSkipTime() {
		if(vastView != null) {
			return (adSkipTime <= (vastView.getDuration() / 1000)) ? adSkipTime : (vastView.getDuration() / 1000);
		}
		else{
			return -1;
		}
	}
	
	
	public int getDuration() {
		if(vastView != null) {
			return vastView.getDuration();
		}
		else{
			return -1;
		}
	}
	
	public int getCurrentPosition() {
		if(vastView != null) {
			return vastView.getCurrentPosition();
		}
		else{
			return -1;
		}
	}

	public boolean isNativeFullscreen(){
		return isFullscreen;
	}
	
	public boolean isVideoCompleted() {
		return videoCompleted;
	}

	public boolean isStartVideoFired() {
		return startVideoFired;
	}
	
	public boolean isVideoAlreadyPaused()
	{
		return videoPaused;
	}
	
	public boolean isVideoAlreadyResumed()
	{
		return videoResumed;
	}

	/**
	 * The position is saved only when the player is actually playing, and the pause tracker fires
	 * only before completion. The surface is hidden and its texture released. notifyAdView(1)
	 * fires only on the first pause of a streak. Any exception leaves the error state showing.
	 */
	public void handlePauseVideo()
	{
		try
		{
			sendStatusPending=true;
			Utility.showErrorLog("vmax", "handlePauseVideo ");
			if(!videoCompleted){
				fullscreenLayout.setVisibility(View.GONE);
				replayLayout.setVisibility(View.GONE);
			}
			int pausePos = 0;
			if(mediaPlayer != null){
				if(mediaPlayer.isPlaying()){
					pausePos = mediaPlayer.getCurrentPosition();
					pauseState.put("video_paused_position", pausePos);
					pauseState.put("do_video_paused", true);
				}
			}
			Utility.showInfoLog("vmax", "handlePauseVideo pausePos: " + pausePos);		
			if(vastView.isPlaying()) {
				vastView.pause();
				try {
					if(!videoCompleted){
						fireVastEvent("pause");
					}
				}catch (Exception e){
					
				}
			}

			if (vastView != null) {
				vastView.setVisibility(View.INVISIBLE);
				vastView.onSurfaceTextureDestroyed(vastView.surfaceTexture);
			}


			if(!videoPaused){
				videoPaused = true;
				videoResumed = false;
				adSession.notifyAdView(1);
			}
			
		}
		catch(Exception e){
			e.printStackTrace();
			fullscreenLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.GONE);
			replayLayout.setVisibility(View.GONE);
			loadingProgress.setVisibility(View.GONE);
			errorText.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * The player is seeked and started only when a position was saved. The flag is then cleared,
	 * so a second resume does not seek again. The progress loop is restarted because it stopped
	 * with playback.
	 */
	public void handleResumeVideo() {
		try {
			Utility.showErrorLog("vmax", "handleResumeVideo");
			vastView.setOnClickListener(this);
			if (vastView != null) {
				vastView.setVisibility(View.VISIBLE);
			}

			if (pauseState.containsKey("do_video_paused")) {
				boolean do_video_paused = (Boolean) pauseState.get("do_video_paused");
				if (do_video_paused) {

					int pausedTerm = (Integer) pauseState.get("video_paused_position");
					pauseState.put("do_video_paused", false);
					pauseState.put("video_paused_position", 0);
					mediaPlayer.seekTo(pausedTerm);
					mediaPlayer.start();
					if (!isFullscreen) {
						fullscreenLayout.setVisibility(View.VISIBLE);
					}
					progressLayout.setVisibility(View.VISIBLE);
					startProgressUpdates(36000000);
					//now fire VAST resume event
					if (!videoCompleted) {
						fireVastEvent("resume");
					}
				}
			}
			videoPaused = false;
			videoResumed = true;
			}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNativeViewListener(NativeViewListener bannerAdViewListener) {
		this.nativeViewListener = bannerAdViewListener;
	}

	public void setVmaxNativeVideoViewListener(VmaxNativeVideoViewListener mVideoViewListener){
		this.videoViewListener = mVideoViewListener;
	}
	
	/**
	 * Forces autoPlay on, so a view set to manual play can still be started.
	 */
	public void playMediaView() {
		autoPlay = true;
		startVideo();
	}
	
	/**
	 * Does nothing below 50% visibility. After the first start, it resumes instead. Otherwise,
	 * with autoPlay on, it starts playback and the progress display, runs a VastProgressTask with
	 * the session and skip time, and reports the start.
	 */
	public void startVideo() {
		if(NativeAdRenderer.getVisiblePercent(this) >= 50) {
			
			if(startVideoFired){
				handleResumeVideo();
			} else if (autoPlay) {
				vastView.start();
				progressLayout.setVisibility(View.VISIBLE);
				startProgressUpdates(36000000);
				loadTask = new VastProgressTask(vastView);
				loadTask.execute(adSession, adSkipTime); 
				startVideoFired = true;
				adSession.notifyVideoStarted();
			} 
		}
	}

	public void setAutoPlayMode(boolean mode) {
		autoPlay = mode;
	}

	/**
	 * Reports notifyAdView(2) at most once until the next handlePauseVideo.
	 */
	public void sendStatusForAdInView() {
		if(sendStatusPending){
			adSession.notifyAdView(2);
			sendStatusPending = false;
		}
	}
	public void setLinkURL(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	/**
	 * Pauses without saving a position or firing the pause tracker.
	 */
	public void setOnBackPressed() {
		if(vastView!=null)
			vastView.pause();
	}
}
