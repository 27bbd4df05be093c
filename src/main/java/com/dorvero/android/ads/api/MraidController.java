/*
 * Turns one ad response into MRAID ad content and then runs the ad's MRAID session inside a
 * WebView. The constructor posts the response to a Handler, and loadAdContent applies the header
 * and cache options before passing the content to the callback. At run time, handleMraidUrl
 * decodes each JSON command from the page, and handleCommand carries it out and answers through
 * fireChangeEvent and executeJavascript. Expand and resize move the ad's WebView into a
 * PopupWindow that showPopup builds, and onDismiss puts it back. Orientation locks and a
 * configuration-change receiver are tied to that popup, and the receiver lives in a static field
 * shared by all instances.
 */
package com.dorvero.android.ads.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.MutableContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.browser.customtabs.CustomTabsIntent;

import com.dorvero.android.ads.common.AdBase;
import com.dorvero.android.ads.util.Constants;
import com.dorvero.android.ads.util.IntentUtils;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.webview.WebViewFullscreenActivity;

import app.ads.response.AdRequestManager;

import org.apache.commons.io.FilenameUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller for one ad view. It is the click listener for the popup's close button, the dismiss
 * listener for the popup window, and the ControllerListener that handleCallback serves.
 */
public class MraidController extends AdBase implements View.OnClickListener, PopupWindow.OnDismissListener,
		AdBase.ControllerListener, Constants.MraidCommands, Constants.MraidJsonKeys, Constants.VideoAdParameters {

	/**
	 * Holds at most one configuration receiver across all controllers. EXPAND and RESIZE
	 * unregister the previous receiver and replace it, and dismissExpandView and an empty ad
	 * response unregister it and set it to null.
	 */
	public static ConfigurationReceiver activeReceiver;
	/**
	 * Set just before WebViewFullscreenActivity is started from an OPEN command, and cleared by
	 * handleCallback when it reports success.
	 */
	public static AdBase.ControllerListener activeController;
	VmaxAdView adView;
	/**
	 * Built in the constructor on the calling thread's looper, so loadAdContent runs from a posted
	 * message and not inside the constructor.
	 */
	private Handler responseHandler;
	/**
	 * Root of the inflated popup layout. While the ad is expanded or resized, the ad's WebView is
	 * its child at index 0.
	 */
	public RelativeLayout popupLayout;
	private View contentView;
	private List<String> supportedFeatures;
	/**
	 * The argument map from the last setResizeProperties command. RESIZE reads its
	 * "resizeProperties" entry and does nothing while this is null.
	 */
	private Map<String, Object> requestProperties;
	private PopupWindow popupWindow;
	/**
	 * The WebView taken out of adView by setPopupSize. executeJavascript prefers it as long as it
	 * has not been destroyed.
	 */
	private VmaxCustomWebview webView;
	/**
	 * The last value accepted from setOrientationProperties, sent again in reply to
	 * getOrientationProperties.
	 */
	OrientationProperties orientationProperties;
	/**
	 * When this equals "2", ignoring case, loadAdContent prefixes the ad code with a caching
	 * script flag.
	 */
	private String cacheMode;
	/**
	 * Read by setPopupSize when the popup is built. A shouldUseCustomClose value of "true" clears
	 * it, and RESIZE always clears it.
	 */
	private boolean showCloseButton = true;
	/**
	 * True once this controller has requested a screen orientation. onDismiss uses it to restore
	 * adView's previous orientation, then clears it.
	 */
	private boolean orientationLocked = false;
	private ImageView closeButton;
	/**
	 * True from a RESIZE until the next EXPAND. While set, overlay and collapse notifications to
	 * adView are skipped.
	 */
	private boolean isResized = false;
	private boolean parseEnabled = true;
	/**
	 * The has* flags record that the header was present and non-empty. The paired value becomes
	 * true only for "1", so a header of "0" still makes showPopup apply the setting as false.
	 */
	private boolean autoLaunchWindows = false;
	private boolean hasAutoLaunchHeader = false;
	private boolean manualMediaPlayback = false;
	private boolean hasManualMediaHeader = false;
	/**
	 * Stays -1 until applyOrientation computes an orientation under Unity. It is passed to the
	 * fullscreen browser as an extra.
	 */
	private int unityOrientation = -1;

	/**
	 * Colour of the popup root behind the transparent content view.
	 */
	private String backgroundColor = "#000000";

	/**
	 * Stores the callback, the view and the cache mode, and calls setHeaders before posting the ad
	 * code as message 0. That order matters because the handler reads the headers back through
	 * getAdResponseHeaders() rather than from the constructor argument.
	 */
	public MraidController(String adCode, Map<String, String> headers,
			AdBase.AdCallback c,VmaxAdView adView,String cacheMode) {
		super();

		responseHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// Only message 0 carries a response. Returning true marks every message as
				// handled.
				if (msg.what == 0) {
					String response = msg.getData().getString("response");
					Map<String, String> headers = getAdResponseHeaders().getHeaders();
					loadAdContent(response, headers);
				}
				return true;
			}
		});
		adCallback = c;
		this.adView=adView;
		this.cacheMode=cacheMode;
		setHeaders(headers);

		// The ad code travels to the handler in the Bundle under "response", the key the callback
		// reads.
		Bundle bundle = new Bundle();
		bundle.putString("response", adCode);
		Message message = responseHandler.obtainMessage(0);
		message.setData(bundle);
		responseHandler.sendMessage(message);
	}

	/**
	 * Sends the page its starting MRAID state in a fixed order: screen size, feature support,
	 * placement type, viewability, DEFAULT view state and current size, then calls fireReadyEvent.
	 * All sizes are converted from pixels to dp. An exception anywhere skips the rest of the
	 * events, including the ready call.
	 */
	public void fireReadyEvent() {
		try {
			DisplayMetrics displaymetrics = adView.getContext().getResources().getDisplayMetrics();
			float screenWidth = Utility.convertPixelsToDp(displaymetrics.widthPixels);
			float screenHeight = Utility.convertPixelsToDp(displaymetrics.heightPixels);
			fireChangeEvent(new ScreenSizeProperties(screenWidth, screenHeight));

			SupportsProperties supportsProperties = new SupportsProperties();
			supportsProperties.setTel(IntentUtils.isTelAvailable(adView.getContext()));
			supportsProperties.setSms(IntentUtils.isSmsAvailable(adView.getContext()));
			supportsProperties.setCalendar(IntentUtils.isCalendarAvailable(adView.getContext()));
			supportsProperties.setStorePicture(IntentUtils.isStorePictureSupported(adView.getContext()));
			// Inline video is reported as supported without any device check, unlike the four
			// probes above.
			supportsProperties.setInlineVideo(true);
			fireChangeEvent(supportsProperties);

			VmaxAdView.PlacementType placementType = adView.getPlacementType();
			fireChangeEvent(new PlacementTypeProperties(placementType));
			fireChangeEvent(new ViewableLogEntry(true));
			fireChangeEvent(new ViewStateProperties(VmaxAdView.ViewState.DEFAULT));

			// The ad view's own size at call time. It reads as 0 if the view has not been laid out
			// yet.
			float currentWidth = Utility.convertPixelsToDp(adView.getWidth());
			float currentHeight = Utility.convertPixelsToDp(adView.getHeight());
			fireChangeEvent(new CurrentSizeProperties(currentWidth, currentHeight));
			executeJavascript("window.mraidbridge.fireReadyEvent();");
		} catch (Exception e) {

		}
	}

	public void handleMraidUrl(String url) {
		Utility.showInfoLog("unity", "url in handleMraidJsCallBack in MraidAdController "+url);
		int start = url.indexOf("mraid://") + "mraid://".length();
		String commandJson = url.substring(start);
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(commandJson);
			handleCommand(jsonObj);
			// Completion is reported only after handleCommand returns. Text that is not valid JSON
			// throws in the JSONObject constructor, so the page gets no nativeCallComplete for it.
			notifyNativeCallComplete(url);
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	public void setSupportedFeatures(List<String> supportedFeatures) {
		this.supportedFeatures = supportedFeatures;
	}

	public void setParseEnabled(boolean parseEnabled) {
		this.parseEnabled = parseEnabled;
	}

	/**
	 * Decides what content, if any, reaches the callback. With parsing enabled, a non-empty
	 * response applies the two behaviour headers and the optional cache prefix. With parsing
	 * disabled, only the emptiness check runs. Either way, an empty response clears the content,
	 * tears down the shared receiver and reports null. Otherwise, the possibly prefixed code is
	 * stored and reported.
	 */
	public void loadAdContent(String adCode, Map<String, String> headers) {
		Utility.showInfoLog(
				"vmax",
				"mraid invokeParser " + parseEnabled);
		if (parseEnabled) {
			if (!TextUtils.isEmpty(adCode)) {
				// The header must be present and non-empty before it counts. Only the exact value
				// "1" switches the behaviour on.
				if (headers != null
						&& headers.containsKey("X-VSERV-AUTO-LAUNCH-WINDOWS")
						&& !TextUtils.isEmpty(headers.get("X-VSERV-AUTO-LAUNCH-WINDOWS"))) {
					if (headers.get("X-VSERV-AUTO-LAUNCH-WINDOWS").equals("1")) {
						autoLaunchWindows = true;
					}
					hasAutoLaunchHeader = true;
				}
				if (headers != null
						&& headers.containsKey("X-VSERV-MANUAL-MEDIA-PLAYBACK")
						&& !TextUtils.isEmpty(headers.get("X-VSERV-MANUAL-MEDIA-PLAYBACK"))) {
					if (headers.get("X-VSERV-MANUAL-MEDIA-PLAYBACK").equals("1")) {
						manualMediaPlayback = true;
					}
					hasManualMediaHeader = true;
				}

				// Example: with cacheMode "2", adCode "<div>" becomes "<script>var
				// vservIsCachingEnabled=1;</script><div>". Any other mode, or null, leaves the
				// code unchanged.
				if(cacheMode!=null && cacheMode.equalsIgnoreCase("2"))
				{
					String adCodeWithCacheHeader="<script>var vservIsCachingEnabled=1;</script>";
					adCode = adCodeWithCacheHeader + adCode;
				}


			} else {
				// Empty response: clear the state and pass null to the listener.
				setAdContent(null);
				// An empty response also ends any expanded session's configuration listening,
				// because the receiver field is shared by all controllers.
				if (activeReceiver != null) {
					if (activeReceiver.isRegistered()) {
						activeReceiver.unregister();
					}
					activeReceiver = null;
				}
				adCallback.onAdResponse(null);
				return;
			}
		} else {
			// Empty response: clear the state and pass null to the listener.
			if (TextUtils.isEmpty(adCode)) {
				setAdContent(null);
				if (activeReceiver != null) {
					if (activeReceiver.isRegistered()) {
						activeReceiver.unregister();
					}
					activeReceiver = null;
				}
				adCallback.onAdResponse(null);
				return;
			}
		}
		setAdContent(adCode);
		adCallback.onAdResponse(adCode);
	}

	/**
	 * Picks a target WebView in this order: the controller's own webView if it is not destroyed,
	 * then adView's child 0, then child 1, if each is a WebView. On KitKat and above it uses
	 * evaluateJavascript with no result callback. Below KitKat it loads a "javascript:" URL. A
	 * null script, a missing target or any exception drops the script silently.
	 */
	@SuppressLint("NewApi")
	protected void executeJavascript(final String javascript) {
		if (javascript != null) {
			try {
				WebView webviewObj;
				if (webView != null && !webView.wasDestroyed()) {
					if (Utility.isKitkatandAbove()) {
						webviewObj = (WebView) webView;

						webviewObj.evaluateJavascript(javascript, null);
					} else
						webView.loadUrl("javascript:" + javascript);
				} else {
					if (adView != null && adView.getChildAt(0) instanceof WebView) {
						if (Utility.isKitkatandAbove()) {
							webviewObj = (WebView) adView.getChildAt(0);
							webviewObj.evaluateJavascript(javascript, null);
						} else
							((WebView) (adView.getChildAt(0))).loadUrl("javascript:"
									+ javascript);
					} else if (adView != null
							&& (adView.getChildAt(1) instanceof WebView)) {

						if (Utility.isKitkatandAbove()) {
							webviewObj = (WebView) adView.getChildAt(1);
							webviewObj.evaluateJavascript(javascript, null);
						} else
							((WebView) (adView.getChildAt(1))).loadUrl("javascript:"
									+ javascript);
					}
				}
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Builds the expand or resize popup around the ad WebView. It inflates "vmax_billboard_layout"
	 * by resource name, applies the header-driven WebView settings, sizes the content and wraps it
	 * in a focusable PopupWindow of the given width and height. The window is shown only after a
	 * 200 ms delay, so the returned content view is not yet on screen. It returns null, after
	 * calling adView.dismissAd, when the host activity is finishing or destroyed or when setup
	 * throws.
	 */
	private View showPopup(View view, int width, int height, boolean disableBackButton) {
		Utility.showDebugLog("vmax", "MraidController showing popup");

		contentView = view;

		contentView.requestFocus();
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);

		// A resize, or a call with the back button disabled, does not tell adView that an overlay
		// is about to appear.
		if (!isResized && !disableBackButton) {
			adView.willPresentOverlay();
		}

		LayoutInflater inflater = (LayoutInflater) adView.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupLayout = (RelativeLayout) inflater.inflate(
				adView.getContext().getResources()
						.getIdentifier("vmax_billboard_layout", "layout", adView.getContext().getPackageName()),
				null);
		// setting the parent layout background color to black
		popupLayout
				.setBackgroundColor(Color.parseColor(backgroundColor));

		// Getting co-ordiantes of ad in app
		Rect combinedRect = new Rect();
		// When called from setPopupSize, view and contentView are the same object, so the second
		// call overwrites the rectangle with the same view's values. Only its left edge is used,
		// while top comes from the ad view's position.
		view.getLocalVisibleRect(combinedRect);
		contentView.getLocalVisibleRect(combinedRect);
		int left = combinedRect.left;
		int top = adView.getTop();

		// Building Content view
		contentView.setBackgroundColor((int) ((((Long) Long.parseLong("#00000000".replace("#", ""), 16)) & 0xFFFFFFFF)));

		// setting auto-launch property
		if (hasAutoLaunchHeader)
			((WebView) view).getSettings().setJavaScriptCanOpenWindowsAutomatically(autoLaunchWindows);
		// setting media playback property
		if (hasManualMediaHeader)
			((WebView) view).getSettings().setMediaPlaybackRequiresUserGesture(manualMediaPlayback);
		RelativeLayout.LayoutParams layoutParams = null;
		if (adView.getUxType() == VmaxAdView.UX_INTERSTITIAL) {
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		} else {
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}
		if (layoutParams != null) {
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			// getContentHeight is in CSS pixels, so it is converted with convertDpToPixel. For
			// example, 250 gives a height of convertDpToPixel(250) pixels, centred. A height of 0,
			// before the page has laid out, keeps MATCH_PARENT.
			int contentHeight = ((WebView) view).getContentHeight();
			Utility.showDebugLog("vmax", "Disable= 0 case. Height= " + contentHeight);
			Utility.showDebugLog("vmax", "assigning params in MraidController: " + contentHeight);
			if (contentHeight != 0) {
				layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						Utility.convertDpToPixel(contentHeight));
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			}
			contentView.setLayoutParams(layoutParams);
		}

		// Index 0 draws the ad beneath the layout's own children, such as the close button and
		// progress bar, and handleBackKey later finds the WebView as child 0.
		popupLayout.addView(contentView, 0);

		// The window is created focusable so that key events, including back, reach the ad
		// content.
		popupWindow = new PopupWindow(popupLayout, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);

		// A background drawable lets the window treat outside touches and the back key as
		// dismissal. It is withheld when disableBackButton is true.
		if (!disableBackButton) {
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		// Every dismissal of this window, from the close button, back key or dismissExpandView,
		// ends up in onDismiss.
		popupWindow.setOnDismissListener(this);
		popupWindow.getContentView().setFocusableInTouchMode(true);

		try {

				Context activityContext = null;
				 // The ad view may be wrapped in a MutableContextWrapper, so its base context is
				 // unwrapped to reach the Activity. A context that is not an Activity makes the
				 // cast throw, and the catch below dismisses the ad.
				 if (adView.getContext() instanceof MutableContextWrapper) {
	 		            activityContext = ((MutableContextWrapper) adView.getContext()).getBaseContext();
	 		        } else {
	 		            activityContext = adView.getContext();
	 		        }

				WeakReference<Activity> myDialogRef = new WeakReference<Activity>((Activity) activityContext);

				boolean isTargetActivityFinished = myDialogRef.get().isDestroyed();

				if (adView != null) {
                    // Called before the finishing check, so it runs even when the popup is then
                    // abandoned.
                    adView.onAdView(2);
                }

				Utility.showInfoLog("vmax", "WeakReference Activity isTargetActivityFinished: "+ isTargetActivityFinished);
				if (myDialogRef.get() == null || myDialogRef.get().isFinishing() || isTargetActivityFinished) {
					Utility.showInfoLog("vmax", "Ad dismissed trying to show ad on finish of Activity.");
					adView.dismissAd();
					return null;
				} else {
					Utility.showInfoLog("vmax", "WeakReference Activity.");
					final int left1=left;
					final int top1=top;
					// The Handler is bound to the current thread's looper. The show runs 200 ms
					// later, with the ad's left and top offsets converted to dp. A failure at that
					// point dismisses the ad, although this method has already returned the
					// content view.
					Handler h=new Handler();
					h.postDelayed(new Runnable() {

						@Override
						public void run() {
							try
							{
							Utility.showInfoLog("vmax", "showatlocation Activity."+left1+" "+top1);
							popupWindow.showAtLocation(popupLayout, Gravity.CENTER,Utility.convertPixelsToDp(left1),Utility.convertPixelsToDp(top1));
							}
							catch (Exception e) {
								Utility.showInfoLog("vmax", "WeakReference showAtLocation ."+e.getMessage());
								adView.dismissAd();
							}
						}
					}, 200);

				}


		} catch (Exception e) {
			Utility.showInfoLog("vmax", "WeakReference  ."+e.getMessage());
			adView.dismissAd();
			return null;
		}

		return popupWindow.getContentView();
	}

	/**
	 * Undoes an expand or resize when the popup closes. On Marshmallow and above, for a
	 * non-resized ad, this is where adView hears dismissAd (non-banner) or onAdCollapsed (banner),
	 * while onClick and handleCallback make the dismissAd call themselves only below Marshmallow.
	 * The WebView then goes back into a banner at the header-given size, with DEFAULT state and
	 * size events, or is stopped and destroyed for other formats. Exceptions are swallowed.
	 */
	@Override
	public void onDismiss() {
		Utility.showInfoLog("vmax", "onDismiss");
		try {
			Utility.showInfoLog("vmax", "HandleCommandClose");

			if (popupWindow != null) {
				if (Utility.isMarshmallowandAbove() && !isResized) {
					if (adView.getUxType() != VmaxAdView.UX_BANNER) {
						Utility.showInfoLog("vmax", "HandleCommandClose willDismissAd");
						adView.dismissAd();
					} else {
						if (adView.getUxType() == VmaxAdView.UX_BANNER) {
							Utility.showInfoLog("vmax", "HandleCommandClose onAdCollapsed");
							adView.onAdCollapsed();
						}
					}
					dismissExpandView();
				}

				// Put the webview back into the ad view for banners, destroy it otherwise
				popupLayout.removeView(webView);
				// Restores the orientation recorded by adView before this controller locked it
				// through applyOrientation or setOrientationProperties.
				if (orientationLocked) {
					orientationLocked = false;
					((Activity) adView.sContext).setRequestedOrientation(adView.getPreviousOrientation());
				}
				// Ad width and height from the response headers are in dp and converted to pixels
				// for the layout. The same dp values are reported to the page below.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						Utility.convertDpToPixel(getAdResponseHeaders().getAdWidth()), Utility.convertDpToPixel(getAdResponseHeaders().getAdHeight()));
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

				if (adView != null && adView.getUxType() == VmaxAdView.UX_BANNER) {
					adView.addView(webView, layoutParams);
					fireChangeEvent(new ViewStateProperties(VmaxAdView.ViewState.DEFAULT));
					Float x_FloatObj = getAdResponseHeaders().getAdWidth();
					Float y_FloatObj = getAdResponseHeaders().getAdHeight();
					fireChangeEvent(new CurrentSizeProperties(x_FloatObj, y_FloatObj));
				} else {
					webView.setLayoutParams(layoutParams);
					webView.stopLoading();
					webView.destroy();
				}
				if (adView != null && adView.getUxType() == VmaxAdView.UX_BANNER) {
					adView.onAdRestored();
				}

			}

		} catch (Exception e) {

		}
	}



	/**
	 * Closes the popup if one exists and forgets it, removes adView's dummy popup at once, and
	 * unregisters and clears the shared configuration receiver. Each step checks for null, so
	 * calling it again is harmless.
	 */
	public void dismissExpandView() {
		Utility.showInfoLog("vmax", "dismissExpandView");
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}

		if (this.adView != null) {
			this.adView.dismissDummyPopupImmediat();
		}

		if (activeReceiver != null) {
			if (activeReceiver.isRegistered()) {
				activeReceiver.unregister();
			}
			activeReceiver = null;
		}

	}

	/**
	 * While registered, listens for configuration changes such as rotation and reports the new
	 * screen size in dp to the page as the current size. A context that is not null is the only
	 * record that it is registered.
	 */
	public class ConfigurationReceiver extends BroadcastReceiver {

		private Context registeredContext;

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Broadcasts that arrive after unregister are ignored because registeredContext is
				// null by then.
				if (isRegistered()) {
					String action = intent.getAction();
					if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {

						DisplayMetrics displaymetrics = adView.getContext().getResources()
								.getDisplayMetrics();
						// Metrics are read when the broadcast arrives. On KitKat and above only
						// the JavaScript event is deferred by 200 ms, and it carries these
						// captured values.
						final float width = Utility.convertPixelsToDp(displaymetrics.widthPixels);
						final float height = Utility.convertPixelsToDp(displaymetrics.heightPixels);

						if (Utility.isKitkatandAbove()) {
							adView.postDelayed(new Runnable() {

								@Override
								public void run() {
									CurrentSizeProperties csProperties = new CurrentSizeProperties(width,
											height);
									fireChangeEvent(csProperties);
									Utility.showDebugLog("vmax",
											"onreceive onrientation change wifth :" + width + "  height :"
													+ height);
								}
							}, 200);
						} else {
							CurrentSizeProperties csProperties = new CurrentSizeProperties(width, height);
							fireChangeEvent(csProperties);
						}
					}
				}

			} catch (Exception e) {

			}
		}

		/**
		 * Does nothing if already registered. The context is stored before registerReceiver so
		 * that isRegistered and unregister use that same context.
		 */
		public void register(Context context) {
			try {
				if (!isRegistered()) {
					registeredContext = context;
					IntentFilter configFilter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
					context.registerReceiver(this, configFilter);
				}
			} catch (Exception e) {

			}
		}

		public boolean isRegistered() {
			boolean isRegistered = false;
			if (registeredContext != null) {
				isRegistered = true;
			}
			return isRegistered;
		}

		/**
		 * Does nothing when not registered. Clearing the context afterwards lets the same instance
		 * be registered again.
		 */
		public void unregister() {
			try {
				if (isRegistered()) {
					registeredContext.unregisterReceiver(this);
					registeredContext = null;
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Expects {"functionName": name, "args": {...}}. "args" is read first, so a missing "args"
	 * throws before the name is read, and command stays null. fromCommandName maps null or unknown
	 * names to UNSPECIFIED, which the default branch ignores. The args are converted to a map, and
	 * parameter values are compared as the string "true".
	 */
	@SuppressWarnings("unchecked")
	private void handleCommand(JSONObject json) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		String command = null;
		try {
			JSONObject argsObj = json.getJSONObject("args");
			command = json.getString("functionName");

			if (argsObj != null) {
				paramsMap = Utility.toMap(argsObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Command methodToInvoke = Command.fromCommandName(command);

		boolean lockOrientation = false;
		switch (methodToInvoke) {
		// Expand replaces the shared receiver and clears isResized. The close-button choice must
		// be read before setPopupSize, because setPopupSize applies showCloseButton when it builds
		// the popup. lockOrientation applies adView's previous orientation through
		// applyOrientation(null). The expanded size sent to the page is the full screen in dp,
		// delayed by 200 ms on KitKat and above.
		case EXPAND:
			if (activeReceiver != null) {
				activeReceiver.unregister();
			}
			activeReceiver = new ConfigurationReceiver();
			activeReceiver.register(adView.getContext());

			isResized = false;
			if (paramsMap != null) {
				if (paramsMap.containsKey("shouldUseCustomClose")) {
					showCloseButton = !paramsMap.get("shouldUseCustomClose").equals("true");
				}
				if (paramsMap.containsKey("lockOrientation")) {
					lockOrientation = paramsMap.get("lockOrientation").equals("true");
				}
			}

			setPopupSize(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			if (lockOrientation) {
				applyOrientation(null);
			}
			DisplayMetrics displaymetrics = adView.getContext().getResources().getDisplayMetrics();
			float expandWidth = Utility.convertPixelsToDp(displaymetrics.widthPixels);
			float expandHeight = Utility.convertPixelsToDp(displaymetrics.heightPixels);

			if (Utility.isKitkatandAbove()) {
				fireChangeEvent(new ViewStateProperties(VmaxAdView.ViewState.EXPANDED));
				adView.postDelayed(new ExpandDelayTask(this, expandWidth, expandHeight), 200);
			} else {
				fireChangeEvent(new ViewStateProperties(VmaxAdView.ViewState.EXPANDED));
				fireChangeEvent(new CurrentSizeProperties(expandWidth, expandHeight));
			}
			break;

		// Only a popup that is currently showing is closed. Otherwise the command is ignored.
		case CLOSE:
			if (popupWindow != null && popupWindow.isShowing()) {
				dismissExpandView();
			}
			break;
		// Utility.handleChromeandExternalClick returns either a plain Intent or a
		// CustomTabsIntent, and launched_chrome records which. URLs that are not tel or sms
		// (market included) are checked against "market" first, so only other schemes go to the
		// in-app fullscreen browser. Tel and sms use their own branches. Market URLs, like other
		// external schemes, reach the final external branch, which opens them only if a browser is
		// available.
		case OPEN:
			Utility.showInfoLog("vmax", "HandleCommandOpen");
			if (paramsMap != null && paramsMap.get("url") != null) {
				Intent intent;
				boolean launched_chrome = false;
				Object object = Utility.handleChromeandExternalClick(adView.getContext());
				if (object != null && object instanceof Intent) {
					intent = (Intent) object;
				} else {
					intent = ((CustomTabsIntent) object).intent;
					launched_chrome = true;
				}

				String urlString = (String) paramsMap.get("url");
				Uri uri = Uri.parse(urlString);
				if (!"tel".equals(uri.getScheme()) && !"sms".equals(uri.getScheme())
						&& !"market".equals(uri.getScheme())) {
					Utility.showInfoLog("vmax", "HandleCommandOpen browser2");

					// In-app browsing counts as a click for tracking and is announced as an
					// overlay before the activity starts.
					adView.willPresentOverlay();
					fireClickEvent(urlString);

					Bundle b = new Bundle();
					b.putString("url", urlString);

					if (VmaxAdView.isUnityPresent) {
						Utility.showInfoLog("vmax", "Add Unity orientation value :" + unityOrientation);
						b.putInt("unityOrientation", unityOrientation);
					}
					// The orientation hint comes from the response headers. It is -1 when there
					// are no headers.
					b.putInt("screen_orientation", getAdResponseHeaders() != null ? getAdResponseHeaders().applyOrientation(adView.getRequestedOrientation() )
							: -1);

					Intent toLaunch = new Intent(adView.getContext(), WebViewFullscreenActivity.class);
					toLaunch.putExtras(b);
					toLaunch.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

					// Set before startActivity so that the fullscreen browser can reach this
					// controller.
					activeController = this;
					adView.getContext().startActivity(toLaunch);
				} else {

					if ("sms".equals(uri.getScheme())) {
						// Example: "sms:12345;body=Hi%20there" gives a recipient of "sms:12345"
						// (from index 0 to the ';' at 9) and a decoded sms_body of "Hi there",
						// taken 6 characters past ";body=".
						if (uri.toString().contains(";")) {
							String smsUri = uri.toString();
							int i = smsUri.indexOf("sms:");
							int j = smsUri.indexOf(";");
							String rec = smsUri.substring(i, j);
							uri = Uri.parse(rec);

							intent.setData(uri);
							// The body is read from the original URI, which still carries it
							int k = smsUri.indexOf(";body=");
							if (k >= 0) {
								intent.putExtra("sms_body", Uri.decode(smsUri.substring(k + 6)));
							}

						} else {
							uri = Uri.parse(uri.toString());
							intent.setData(uri);
						}

						if (IntentUtils.isSmsAvailable(adView.getContext())) {
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							if (launched_chrome) {
								CustomTabsIntent ctb = (CustomTabsIntent) object;
								ctb.launchUrl(adView.getContext(), Uri.parse(uri.toString()));
							} else
								adView.getContext().startActivity(intent);
						}
					} else if ("tel".equals(uri.getScheme())) {
						if (IntentUtils.isTelAvailable(adView.getContext())) {
							intent.setData(uri);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							if (launched_chrome) {
								CustomTabsIntent ctb = (CustomTabsIntent) object;
								ctb.launchUrl(adView.getContext(), Uri.parse(uri.toString()));
							} else
								adView.getContext().startActivity(intent);
						}
					} else {
						Utility.showInfoLog("vmax", "HandleCommandOpen browser");

						if (IntentUtils.isBrowserAvailable(adView.getContext())) {
							intent.setData(uri);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							if (launched_chrome) {
								CustomTabsIntent ctb = (CustomTabsIntent) object;
								ctb.launchUrl(adView.getContext(), Uri.parse(uri.toString()));
							} else
								adView.getContext().startActivity(intent);
						}
					}
				}
			}
			break;
		// Resize needs an earlier setResizeProperties call. Width and height are parsed from
		// Strings only when both are Strings, and are cast to Integer otherwise. For example,
		// "320" and "50" give setPopupSize(320, 50). A failed parse or cast is caught after the
		// receiver, the close button and isResized have already changed. The size reported
		// afterwards is the screen size in dp, not the requested width and height.
		case RESIZE:
			Map<String, Object> paramsMap3 = requestProperties;
			Utility.showInfoLog("vmax", "HandleCommandResize");
			if (!(paramsMap3 != null && paramsMap3.get("resizeProperties") != null)) {
				break;
			}
			if (activeReceiver != null) {
				activeReceiver.unregister();
			}
			activeReceiver = new ConfigurationReceiver();
			activeReceiver.register(adView.getContext());
			this.showCloseButton = false;

			Map<String, Object> resizeProperties = (HashMap<String, Object>) paramsMap3.get("resizeProperties");

			isResized = true;
			try {
				Integer height, width;
				if (resizeProperties.get("width") instanceof String && resizeProperties.get("height") instanceof String) {
					width = Integer.valueOf((String) resizeProperties.get("width"));
					height = Integer.valueOf((String) resizeProperties.get("height"));
				} else {
					width = (Integer) resizeProperties.get("width");
					height = (Integer) resizeProperties.get("height");
				}
				setPopupSize(width, height);
				fireChangeEvent(new ViewStateProperties(VmaxAdView.ViewState.RESIZED));
				DisplayMetrics displaymetrics1 = adView.getContext().getResources().getDisplayMetrics();
				float resizedWidth = Utility.convertPixelsToDp(displaymetrics1.widthPixels);
				float resizedHeight = Utility.convertPixelsToDp(displaymetrics1.heightPixels);

				fireChangeEvent(new CurrentSizeProperties(resizedWidth, resizedHeight));

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
			break;
		// All five fields must be present and are cast to String before the calendar intent is
		// built. A missing field ignores the command.
		case CREATE_CALENDAR_EVENT:
			if (paramsMap != null && paramsMap.get("start") != null && paramsMap.get("end") != null
					&& paramsMap.get("location") != null && paramsMap.get("summary") != null
					&& paramsMap.get("description") != null) {
				Intent callenderEvent = Utility.getCallenderEvent((String) paramsMap.get("start"),
						(String) paramsMap.get("end"), (String) paramsMap.get("location"), (String) paramsMap
								.get("summary"), (String) paramsMap.get("description"));
				adView.getContext().startActivity(callenderEvent);
			}
			break;
		case PLAY_VIDEO:
			if (paramsMap != null && paramsMap.get("uri") != null) {

				Intent intent;
				boolean launched_chrome = false;
				Object object = Utility.handleChromeandExternalClick(adView.getContext());
				if (object != null && object instanceof Intent) {
					intent = (Intent) object;
				} else {
					intent = ((CustomTabsIntent) object).intent;
					launched_chrome = true;
				}

				intent.setDataAndType(Uri.parse((String) paramsMap.get("uri")), "video/*");
				if (launched_chrome) {
					CustomTabsIntent ctb = (CustomTabsIntent) object;
					ctb.launchUrl(adView.getContext(), Uri.parse((String) paramsMap.get("uri")));
				} else
					adView.getContext().startActivity(intent);
			}
			break;
		case USECUSTOMCLOSE:

			if (paramsMap != null && paramsMap.get("shouldUseCustomClose") != null) {
				showCloseButton = !paramsMap.get("shouldUseCustomClose").equals("true");
			}
			break;
		// Saves the picture under the URI's base name, for example a URI ending in /img/photo.png
		// gives "photo". The download and save go through BitmapSaver and NoOpCallback.
		case STORE_PICTURE:
			if (paramsMap != null && paramsMap.get("uri") != null) {
				String imageNamewithoutExtension = FilenameUtils.getBaseName((String) paramsMap.get("uri"));
				AdRequestManager adResponseManager = new AdRequestManager();
				adResponseManager.downloadPicture(new BitmapSaver(this, imageNamewithoutExtension),
						new NoOpCallback(this), (String) paramsMap.get("uri"));
			}
			break;
		// Stores the whole argument map, including null values. RESIZE later looks up its
		// "resizeProperties" key.
		case SET_RESIZE_PROPERTIES:
			requestProperties = paramsMap;

			break;
		// Acts only when both allowOrientationChange and forceOrientation are present. The event
		// is fired for any forceOrientation value, but only "landscape" or "portrait" locks the
		// activity. The properties are always built with true, whatever allowOrientationChange
		// says.
		case SET_ORIENTATION_PROPERTIES:
			if (paramsMap != null && paramsMap.containsKey("orientationProperties")) {
				JSONObject obj;
				Context activityContext = adView.sContext instanceof MutableContextWrapper ? ((MutableContextWrapper) adView.sContext).getBaseContext() : adView.sContext;
				try {
					obj = new JSONObject((Map<String, Object>) paramsMap.get("orientationProperties"));
					if (obj.has("allowOrientationChange") && obj.has("forceOrientation")) {
						String forceOrientation = obj.getString("forceOrientation");
						orientationProperties = new OrientationProperties(true, forceOrientation);
						fireChangeEvent(orientationProperties);
						if (obj.getString("forceOrientation").equals("none")) {
							// nothing to lock
						} else if (obj.getString("forceOrientation").equals("landscape")) {
							orientationLocked = true;
							((Activity) activityContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						} else if (obj.getString("forceOrientation").equals("portrait")) {
							orientationLocked = true;
							((Activity) activityContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		case GET_ORIENTATION_PROPERTIES:

			if (orientationProperties != null) {
				fireChangeEvent(orientationProperties);
			}
			break;
		// Getter commands such as getMaxSize, and UNSPECIFIED, have no native action. Only the
		// completion notice is sent.
		default:
			// Do nothing
			break;
		}
	}

	/**
	 * Locks the activity's orientation and sets orientationLocked so onDismiss can restore it. A
	 * null argument means adView's previous orientation. Under Unity the argument is ignored, and
	 * the current orientation is worked out from display rotation and size. Otherwise
	 * SCREEN_ORIENTATION_LANDSCAPE becomes sensor landscape, and any other value becomes sensor
	 * portrait.
	 */
	private void applyOrientation(Integer orientation) {
		if (orientation == null) {
			orientation = adView.getPreviousOrientation();
		}

		if (VmaxAdView.isUnityPresent) {
			Utility.showInfoLog("vmax", "Unity orientation set for Ad");

			int screenOrientation = -1;
			try {
				int rotation = 0;
				if (adView != null) {
					rotation = ((Activity) adView.sContext).getWindowManager().getDefaultDisplay()
							.getRotation();

					DisplayMetrics metrics = new DisplayMetrics();
					((Activity) adView.sContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);
					int height = metrics.heightPixels;
					int width = metrics.widthPixels;

					// if height > width ==> scren orientation is portrait, if
					// height < width ==> screen orientation is landscape, if
					// height == width ==> square
					// if square then ignore

					if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && (height > width))
							|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && (width > height))) {
						switch (rotation) {
						case Surface.ROTATION_0:
							screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
							break;

						case Surface.ROTATION_180:
							screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
							break;

						case Surface.ROTATION_270:
							screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
							break;

						case Surface.ROTATION_90:
							screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
							break;

						default:
							Utility.showErrorLog("vmax", "Unknown screen orientation. "
									+ "Defaulting to portrait.");
							screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
							break;
						}
					} else {
						switch (rotation) {
						case Surface.ROTATION_0:
							screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
							break;

						case Surface.ROTATION_180:
							screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
							break;

						case Surface.ROTATION_270:
							screenOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
							break;

						case Surface.ROTATION_90:
							screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
							break;

						default:

							Utility.showErrorLog("vmax", "Unknown screen orientation. "
									+ "Defaulting to landscape.");
							screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
							break;
						}
					}
				}

				Utility.showInfoLog("vmax", "getScreenOrientation" + screenOrientation);
				// If anything above throws, unityOrientation keeps its previous value, starting at
				// -1, and that value is still requested below.
				unityOrientation = screenOrientation;

			} catch (Exception e) {

			}
			((Activity) adView.sContext).setRequestedOrientation(unityOrientation);

		} else {
			Utility.showInfoLog("vmax", "Native orientation set for Ad");

			if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				((Activity) adView.sContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				((Activity) adView.sContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}

		orientationLocked = true;
	}

	/**
	 * logEntry.toString() is placed between braces as an object literal, so it must give the
	 * members without the outer braces.
	 */
	public void fireChangeEvent(LogEntry logEntry) {
		executeJavascript("window.mraidbridge.fireChangeEvent("
				+ "{" + logEntry.toString() + "}" + ");");

	}

	public void notifyNativeCallComplete(String command) {
		// JSONObject.quote turns the URL into a quoted, escaped string literal, so quotes or
		// backslashes in the command cannot break the script.
		executeJavascript("window.mraidbridge.nativeCallComplete(" + JSONObject.quote(command) + ");");
	}

	/**
	 * On failure, a non-banner is dismissed only below Marshmallow (onDismiss covers Marshmallow
	 * and above), a banner that is not resized collapses, and the popup is torn down. On success,
	 * the popup stays open with a back-key handler added, a banner that is not resized collapses,
	 * and activeController is cleared.
	 */
	public void handleCallback(boolean success) {
		Utility.showInfoLog("vmax", "onCallBack : " + success);
		if (!success) {
			if (adView.getUxType() != VmaxAdView.UX_BANNER) {
				if (!Utility.isMarshmallowandAbove()) {
					adView.dismissAd();
				}
			} else {

				if (adView.getUxType() == VmaxAdView.UX_BANNER && !isResized) {
					adView.onAdCollapsed();
				}
			}

			dismissExpandView();
		} else {
			handleBackKey();
			if (adView.getUxType() == VmaxAdView.UX_BANNER && !isResized) {
				adView.onAdCollapsed();
			}
			activeController = null;

		}
	}

	/**
	 * Click tracking fires at most once per ad view, because isClickTracked is set before the
	 * tracking request and never cleared here.
	 */
	public void fireClickEvent(String url) {
		Utility.showInfoLog("vmax", "mraidadcontroller fireClickEvent");
		if (adView != null) {
			Utility.showInfoLog("vmax", "mraidadcontroller fireClickEvent mAdView not null");
			if (!adView.isClickTracked) {
				adView.isClickTracked = true;
				AdRequestManager adResponseManager = new AdRequestManager();
				adResponseManager.fireClickTrackEvent(VmaxAdView.mAdvertisingId, url);
			}
		}
	}

	/**
	 * Attaches a key listener to the popup's first child, the WebView. Back-key down events are
	 * always consumed, but they close the ad only while the close button is visible, so an ad with
	 * a custom close cannot be closed with back here. closeButton must already be set by
	 * setPopupSize.
	 */
	public void handleBackKey() {
		Utility.showInfoLog("vmax", "back key on webview");
		if (popupWindow != null && ((ViewGroup) popupWindow.getContentView()).getChildAt(0) != null) {
			((ViewGroup) popupWindow.getContentView()).getChildAt(0).setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
						if (closeButton.getVisibility() == View.VISIBLE) {
							if (!isResized && adView.getUxType() != VmaxAdView.UX_BANNER) {
								adView.dismissAd();
							} else if (!isResized && adView.getUxType() == VmaxAdView.UX_BANNER) {
								adView.onAdCollapsed();
							}
							dismissExpandView();
						}
						return true;
					}
					return false;
				}

			});
		}
	}

	/**
	 * Acts only when adView's first child is a VmaxCustomWebview. That view is detached and
	 * rehosted in the popup. A null result from showPopup tears everything down. Otherwise the
	 * banner is marked expanded, the loading spinner is hidden and the close button follows
	 * showCloseButton. An orientation taken from the headers is applied when adView asks for a
	 * specific orientation. Exceptions are swallowed.
	 */
	private void setPopupSize(int width, int height) {
		try {

			if (adView.getChildAt(0) instanceof VmaxCustomWebview) {
				webView = (VmaxCustomWebview) adView.getChildAt(0);

				adView.removeViewAt(0);

				View view = showPopup(webView, width, height, false);

				if (view == null) {// attach failed
					dismissExpandView();
				} else {

					if (adView != null && adView.getUxType() == VmaxAdView.UX_BANNER) {
						adView.onAdExpanded();
					}

					ProgressBar probar = (ProgressBar) view.findViewById(adView.getContext()
							.getResources()
							.getIdentifier("pb_billBoard_progress", "id", adView.getContext().getPackageName()));
					probar.setVisibility(View.GONE);

					closeButton = (ImageView) view
							.findViewById(adView.getContext().getResources()
									.getIdentifier("iv_close_button", "id", adView.getContext().getPackageName()));
					if (showCloseButton) {
						closeButton.setVisibility(View.VISIBLE);
						closeButton.setOnClickListener(this);
					} else {
						closeButton.setVisibility(View.GONE);
					}
					// applyOrientation on the headers returns -1 when the response names no
					// orientation, and in that case the orientation is left alone.
					if (getAdResponseHeaders() != null
							&& getAdResponseHeaders()
									.applyOrientation(adView.getRequestedOrientation()) != -1) {
						{
							if (adView.isSpecificOrientation()) {
								int orientation = getAdResponseHeaders() != null ? getAdResponseHeaders().applyOrientation(
										adView.getRequestedOrientation()) : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
								applyOrientation(orientation);
							}
						}
					}
				}

			}

		} catch (Exception e) {

		}
	}

	public List<String> getSupportedFeatures() {
		return supportedFeatures;
	}

	/**
	 * Reacts only to the close button, found by its resource id. A non-banner calls onAdView(1),
	 * then dismissAd below Marshmallow (onDismiss covers Marshmallow and above). A banner
	 * collapses. Both then close the popup.
	 */
	@Override
	public void onClick(final View view) {

		Utility.showInfoLog("vmax", "onClick");
		if (view.getId() == adView.getContext().getResources()
				.getIdentifier("iv_close_button", "id", adView.getContext().getPackageName())) {

			if (adView.getUxType() != VmaxAdView.UX_BANNER) {
				if (adView != null) {
                    adView.onAdView(1);
                }
				if (!Utility.isMarshmallowandAbove()) {
					this.adView.dismissAd();
				}
			} else {
				if (adView.getUxType() == VmaxAdView.UX_BANNER) {
					this.adView.onAdCollapsed();
				}
			}
			dismissExpandView();
		}

	}

	/**
	 * Command names must match the page's functionName exactly, including case. Many of these
	 * values have no branch in handleCommand and fall to its default.
	 */
	enum Command {
		CLOSE("close"),
		EXPAND("expand"),
		USECUSTOMCLOSE("usecustomclose"),
		OPEN("open"),
		RESIZE("resize"),
		GET_RESIZE_PROPERTIES("getResizeProperties"),
		GET_EXPAND_PROPERTIES("getExpandProperties"),
		SET_RESIZE_PROPERTIES("setResizeProperties"),
		SET_EXPAND_PROPERTIES("setExpandProperties"),
		SET_ORIENTATION_PROPERTIES("setOrientationProperties"),
		GET_ORIENTATION_PROPERTIES("getOrientationProperties"),
		GET_PLACEMENT_TYPE("getPlacementType"),
		PLAY_VIDEO("playVideo"),
		STORE_PICTURE("storePicture"),
		GET_CURRENT_POSITION("getAdCurrentPosition"),
		GET_DEFAULT_POSITION("getDefaultPosition"),
		GET_MAX_SIZE("getMaxSize"),
		SUPPORTS("supports"),
		GET_SCREEN_SIZE("getScreenSize"),
		CREATE_CALENDAR_EVENT("createCalendarEvent"),
		UNSPECIFIED("");

		private String commandName;

		/**
		 * Searches the values in declaration order. Null or unknown names match nothing and return
		 * UNSPECIFIED, as does "".
		 */
		private static Command fromCommandName(String name) {
			Command[] commandArr = values();
			for (Command c : commandArr) {
				if (c.commandName.equals(name)) {
					return c;
				}
			}
			return UNSPECIFIED;
		}

		Command(String commandName) {
			this.commandName = commandName;
		}
	}

}
