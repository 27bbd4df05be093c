/*
 * Shows a full-screen HTML ad in a WebView. It takes the page source, background color,
 * orientation and impression script from the launching intent's extras, and the ad view and MRAID
 * controller from the AdSession singleton. onCreate sets up the WebView clients and the close
 * button, then starts an HtmlCacheTask with the HTML data and path. When the page-loaded callback
 * fires, the WebView is sized, a margin-reset style and the MRAID script are injected, the close
 * button appears and, for API name "2", the impression script runs. Closing by button or back
 * destroys the WebView, dismisses the ad, clears the session and finishes.
 */
package com.dorvero.android.ads.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorvero.android.ads.common.AdWebViewBase;
import com.dorvero.android.ads.common.AdWebViewClient;
import com.dorvero.android.ads.util.Utility;

@SuppressWarnings("Lint")
public class FullscreenHtmlAdActivity extends Activity {
	VmaxCustomWebview webView;
	@SuppressWarnings("unused")
	private Bundle bundle;
	private ImageView closeButton;
	RelativeLayout htmlLayout;
	VmaxAdView adView;
	MraidController mraidController;
	AdSession adManager;
	AdWebViewClient webViewClient;
	private ProgressBar progressBar;
	/**
	 * Assigned only at the end of onCreate, after progressBar is bound, which setLoading
	 * dereferences.
	 */
	LoadingHandler loadingHandler;

	/** Shows the progress bar while HtmlCacheTask writes the page. */
	class LoadingHandler {
		void setLoading(boolean loading) {
			progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
	}
	private String impressionHeader, apiName;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// keep the screen on and show the ad over the lock screen
		getWindow()
				.addFlags(
						WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
								| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
								| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
								| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// On KitKat and above, the navigation and status bars are also hidden.
		if(Utility.isKitkatandAbove()) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
		adManager = AdSession.getInstance();
		bundle = getIntent().getExtras();
		// Without a session or extras, onCreate returns before setContentView, so no views,
		// clients or listeners are bound.
		if (adManager == null || bundle == null){
			Utility.showDebugLog("vmax", "Container is Null");
			return;
		}

		adView = adManager.getAdView();
		mraidController = adManager.getAdContainer();

		// Layout and view IDs are looked up by name at run time instead of through R constants.
		setContentView(getResources().getIdentifier("vmax_activity_fullscreen_html_ad","layout", this.getPackageName()));
		webView = (VmaxCustomWebview) this.findViewById(getResources().getIdentifier("fullscreenWebView", "id", this.getPackageName()));
		closeButton = (ImageView) findViewById(getResources().getIdentifier("iv_close_button", "id", this.getPackageName()));
		progressBar = (ProgressBar) this.findViewById(
				this.getResources().getIdentifier("pb_billBoard_progress", "id", this.getPackageName()));
		htmlLayout = (RelativeLayout) this.findViewById(this.getResources().getIdentifier("fullscreenHtmlLayout", "id", this.getPackageName()));
		String bgColor = bundle.getString("bgColor");
		String htmlData = bundle.getString("htmlData");
		String htmlPath = bundle.getString("htmlPath");
		apiName = bundle.getString("apiName");
		impressionHeader = bundle.getString("impressionHeader");
		// -1 marks an intent that carries no orientation; see the switch below.
		int deviceOrientation = bundle.getInt("screen_orientation", -1);

		// Any color other than black is painted on the layout; the WebView is made transparent
		// further down so this color shows behind the page.
		if (!bgColor.equalsIgnoreCase("#000000"))
			htmlLayout.setBackgroundColor(Color.parseColor(bgColor));
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				// Denies geolocation to every origin and asks the WebView to retain that answer.
				callback.invoke(origin, false, true);
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Utility.showInfoLog("vmax", "onJsAlert");
				// Returning false lets the WebView handle the alert itself.
				return false;
			}
		});
		webViewClient = new AdWebViewClient(true, new AdWebViewBase.WebViewCallback() {
			@Override
			public void onWebViewLoaded() {
				progressBar.setVisibility(View.GONE);
				closeButton.setVisibility(View.VISIBLE);
				// A nonzero content height, say 250, sets the WebView height to
				// Utility.convertDpToPixel(250) and centers it; 0 makes it fill the parent.
				int height = webView.getContentHeight();
				Utility.showDebugLog("vmax", "FullScreen HTML onWVLoaded:" + height);
				RelativeLayout.LayoutParams params;
				if (height != 0){
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utility.convertDpToPixel(height));
				} else {
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				}
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				webView.setLayoutParams(params);
				// Style and MRAID script are injected only after load, when the page's
				// document.head can take the style sheet.
				applyStyleToHead(webView, new String[] { "body{margin: 0;}" });

				if(Utility.isKitkatandAbove()){
					webView.evaluateJavascript(Utility.loadJavaScriptFiles(FullscreenHtmlAdActivity.this, "vmax_mraid.js",
							FullscreenHtmlAdActivity.class), null);
				} else {
					webView.loadUrl("javascript:" + Utility.loadJavaScriptFiles(FullscreenHtmlAdActivity.this, "vmax_mraid.js",
							FullscreenHtmlAdActivity.class));
				}
				webView.setVisibility(View.VISIBLE);
				webView.requestFocus();
				webView.setFocusable(true);
				webView.setFocusableInTouchMode(true);

				// Only API name "2" with a non-empty impression header runs that header as script.
				if (apiName.equalsIgnoreCase("2") && impressionHeader != null && !TextUtils.isEmpty(impressionHeader)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Utility.showDebugLog("vmax", "Handling impression for Interstitial Ads");
							// Close or back may already have destroyed the WebView, in which case
							// the script is skipped.
							if (webView == null || webView.wasDestroyed())
								return;
							if(Utility.isKitkatandAbove()){
								webView.evaluateJavascript(impressionHeader, null);
							} else {
								webView.loadUrl("javascript:" + impressionHeader);
							}
						}
					});
				}
			}

			@Override
			public void onWebViewInteracted() {
				Utility.showDebugLog("vmax", "FullScreen HTML didWebViewInteract");
				if (adView != null) {
					// The interaction reaches the ad view 500 ms later, through a Handler on the
					// current thread's looper.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							adView.handleAdInteraction();
						}
					}, 500);
				}
			}
		});
		webViewClient.setMraidController(mraidController);
		webView.setWebViewClient(webViewClient);
		// Fully transparent, overriding the black set by VmaxCustomWebview so the layout color
		// shows through.
		webView.setBackgroundColor(Color.parseColor("#00000000"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Destroying the WebView first sets its destroyed flag, so a pending impression
				// runnable does nothing.
				if (webView != null)
					webView.destroy();
				if (adView != null) {
					adView.dismissAd();
				}
				if (adManager != null) {
					adManager.clearInstance();
				}
				FullscreenHtmlAdActivity.this.finish();
			}
		});

		// 0 equals ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE and is widened to sensor landscape so
		// either landscape side works; any other value is passed on as an ActivityInfo orientation
		// constant.
		switch (deviceOrientation){
			case -1:
				break;

			case 0:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				break;

			default:
				setRequestedOrientation(deviceOrientation);
				break;
		}
		loadingHandler = new LoadingHandler();
		// Loading starts last, after every client and listener is set, so the loaded callback
		// finds them in place.
		new HtmlCacheTask(this,htmlData,htmlPath).execute();
	}

	// Injects the given CSS rules into a style sheet appended to the document head.
	private void applyStyleToHead(WebView webView, String style[]) {
		// Two copies of the same script are built: script carries the javascript: prefix for
		// loadUrl, while toAppendForKitKat omits it for evaluateJavascript.
		StringBuilder script = new StringBuilder();
		StringBuilder toAppendForKitKat = new StringBuilder("");
		// The guard creates customSheet only when document.head exists and no sheet has been made
		// yet, so repeated calls reuse the same sheet.
		String createSheetCommand =  "if (typeof(document.head) != 'undefined' && typeof(customSheet) == 'undefined') {var customSheet = (function() {var style = document.createElement(\"style\");style.appendChild(document.createTextNode(\"\"));document.head.appendChild(style);return style.sheet;})();}";
		script.append("javascript:");
		script.append(createSheetCommand);
		script.append("if (typeof(customSheet) != 'undefined') {");
		toAppendForKitKat.append(createSheetCommand);
		toAppendForKitKat.append("if (typeof(customSheet) != 'undefined') {");
		// Each rule is inserted at its array index; for {"body{margin: 0;}"} this yields
		// customSheet.insertRule('body{margin: 0;}', 0);.
		for (int i = 0; i < style.length; i++) {
			String calcStyle = style[i];
			script.append("customSheet.insertRule('");
			script.append(calcStyle);
			script.append("', ");
			script.append(i);
			script.append(");");
		}
		script.append("}");
		for (int i = 0; i < style.length; i++) {
			String calcStyle = style[i];
			toAppendForKitKat.append("customSheet.insertRule('");
			toAppendForKitKat.append(calcStyle);
			toAppendForKitKat.append("', ");
			toAppendForKitKat.append(i);
			toAppendForKitKat.append(");");
		}
		toAppendForKitKat.append("}");
		if(Utility.isKitkatandAbove()){
			webView.evaluateJavascript(toAppendForKitKat.toString(), null);
		} else {
			webView.loadUrl(script.toString());
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// Same teardown as the close button, so back and close leave the session in the same
		// state.
		if (webView != null)
			webView.destroy();
		if (adView != null)
			adView.dismissAd();
		if (adManager != null)
			adManager.clearInstance();
		FullscreenHtmlAdActivity.this.finish();
	}
}
