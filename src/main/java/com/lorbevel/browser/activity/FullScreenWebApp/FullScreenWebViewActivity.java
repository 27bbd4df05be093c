/*
 * Shows one web page or inline HTML snippet in a full-screen WebView, configured by launch-intent
 * extras: URL or HTML, title, splash icon, background colour, and ad, orientation and media flags.
 * onCreate reads the extras, builds the WebView with its clients, and wires a draggable floating
 * button whose sub-buttons reload, close or share. Every path that dismisses that menu resets the
 * same state: webViewPaused, fab visibility and the overlay. The WebView reports back through the
 * WebViewCallbacks methods, which drive the progress bar and splash icon, swap in full-screen
 * video views, and route permission requests. They also run a file chooser whose result returns
 * through onActivityResult. closeRequested links the close paths to onResume, so the activity
 * finishes once an interstitial ad returns control.
 */
package com.lorbevel.browser.activity.FullScreenWebApp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import app.util.AppUtils;
import app.analytics.FirebaseEvents;
import app.cache.SettingsStore;
import browser.tabs.ui.WebViewCallbacks;
import browser.permission.PermissionCallback;
import browser.permission.PermissionDecisionListener;
import browser.permission.PermissionRequester;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.lorbevel.browser.activity.ThemableBrowserActivity;
import com.lorbevel.browser.activity.ads.AdManager;
import com.lorbevel.browser.receiver.NetworkReceiver;
import com.lorbevel.browser.view.MultiModeDownloadListener;
import com.lorbevel.browser.view.ReaderWebView;
import com.lorbevel.browser.view.SiteChromeClient;
import com.lorbevel.browser.view.SiteWebViewClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.micromaxinfo.browser.R;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * The activity implements the WebView callback, permission decision, touch and click interfaces
 * itself, so the clients built in onCreate and the floating buttons all report to this one
 * instance.
 */
public class FullScreenWebViewActivity extends ThemableBrowserActivity implements WebViewCallbacks, PermissionDecisionListener, View.OnTouchListener, View.OnClickListener
{
    private final static String TAG = FullScreenWebViewActivity.class.getSimpleName();

    /**
     * Difference between the dragged view's position and the finger's raw screen position at
     * ACTION_DOWN. It is added to every later raw position so the grab point stays under the
     * finger.
     */
    private float touchOffsetX, touchOffsetY;

    /**
     * Black container added to the window's decor view while a custom view is showing, and null
     * otherwise.
     */
    private FrameLayout fullScreenContainer;
    private VideoView videoView;
    /**
     * customView and customViewCallback are non-null only while a custom view is shown.
     * onBackPressed uses them to decide whether back should hide the view.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Orientation requested before a custom view appeared, restored by onHideCustomView.
     */
    private int savedOrientation;
    /**
     * One shared params object serves both the container inside the decor view and the custom view
     * inside that container.
     */
    private static final android.widget.FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private ProgressBar progressBar;
    /**
     * At most one pending file-chooser callback. It is answered by onActivityResult, or with null
     * when a new chooser replaces it.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * A "file:" URI string for the image file prepared for camera capture. onActivityResult uses
     * it when the result carries no intent.
     */
    private String cameraPhotoPath;
    /**
     * Set by onRequestPermissions. onRequestPermissionsResult dereferences it, so a permission
     * result has to follow a request made through that method.
     */
    private PermissionRequester permissionHandler;

    SettingsStore webAppStore;

    String url,imageUrl, title , backgroundColor,htmlData;

    ImageView iconView;
    FrameLayout iconContainer,webContainer,backgroundLayer;

    /**
     * These stay null when the intent has no extras. The comparisons below and in onBackPressed
     * unbox them, so they require the extras bundle to be present.
     */
    Integer showAdOnStart,showAdOnClose,orientationMode ,multiMediaMode , videoFullscreenMode;

    ReaderWebView webView;
    FloatingActionButton appFab , reloadFab,closeFab , shareFab;
    LinearLayout fabLayout1, fabLayout2, fabLayout3;
    RelativeLayout fabRelative;
    /**
     * webViewPaused is set false by every menu-dismiss path. closeRequested is set when closing is
     * deferred until an interstitial finishes.
     */
    boolean webViewPaused = false,closeRequested;

    /**
     * Milliseconds between a progress report and the splash-icon check in onWebProgress, here two
     * seconds.
     */
    private static int progressHideDelay = 2000;

    /**
     * WebView.pauseTimers acts on every WebView in the process, not only this one. It is paired
     * with resumeWebTimers in onResume.
     */
    public synchronized void pauseWebTimers() {
        if (this.webView != null) {
            this.webView.pauseTimers();
        }
    }

    public synchronized void resumeWebTimers() {
        if (this.webView != null) {
            this.webView.resumeTimers();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 matches the startActivityForResult call in onFileChooser. Any other code,
        // or a result with no pending callback, goes to the superclass.
        if (requestCode != 1 || filePathCallback == null) {
            super.onActivityResult(requestCode, resultCode, intent);
        } else {
            // A null array tells the WebView the chooser was cancelled. That is what it receives
            // for any non-OK result or when no URI can be found.
            Uri[] fileUris = null;
            if (resultCode == Activity.RESULT_OK) {
                // With no result intent, the result is taken to be the camera image at
                // cameraPhotoPath. Otherwise the intent's data URI is the picked file.
                if (intent == null) {
                    if (cameraPhotoPath != null) {
                        fileUris = new Uri[] { Uri.parse(cameraPhotoPath) };
                    }
                } else {
                    String fileUriString = intent.getDataString();
                    if (fileUriString != null) {
                        fileUris = new Uri[] { Uri.parse(fileUriString) };
                    }
                }
            }
            filePathCallback.onReceiveValue(fileUris);
            // Cleared so the callback is never answered twice and the next chooser starts fresh.
            filePathCallback = null;
        }
    }

    /**
     * Only records connectivity in networkAvailable, which starts as true.
     */
    private NetworkReceiver networkReceiver = new NetworkReceiver() {
        @Override
        public void onNetworkChanged(boolean isConnected) {
            FullScreenWebViewActivity.this.networkAvailable = isConnected;
        }
    };

    private boolean networkAvailable = true;

    @Override
    public void onBackPressed()
    {
        // While a custom view is showing, back closes the custom view rather than navigating.
        // Otherwise history comes first.
        if (webView != null && (webView.canGoBack() || this.customView != null || this.customViewCallback != null)) {
            if (this.customView == null && this.customViewCallback == null) {
                this.webView.goBack();
            } else {
                this.onHideCustomView();
            }
            return;
        }

        // With an ad on close and one ready, back shows the interstitial and the activity closes
        // when it comes back from the ad.
        if(showAdOnClose == 1 && AdManager.getInstance(this).isInterstitialReady()) {
            AdManager.getInstance(this).showInterstitial(this);
            closeRequested = true;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        webAppStore = SettingsStore.getInstance(this);

        // Strings stay null when the intent carries no extras bundle.
        Bundle bd = intent.getExtras();
        if (bd != null) {

            url = (String) bd.get("webview_url");
            title = (String) bd.get("webview_title");
            htmlData = bd.getString("webview_data");
            imageUrl = bd.getString("webview_imageurl");
            backgroundColor = bd.getString("webview_bg_color");

            // getInt returns 0 for a missing key, so each flag defaults to off. Only the value 1
            // switches most of them on; showAdOnStart reacts to any non-zero value.
            showAdOnStart = (Integer) bd.getInt("show_interstitialad_start",0);
            showAdOnClose = (Integer) bd.getInt("show_interstitialad_close",0);
            orientationMode = (Integer) bd.getInt("webview_orientation",0);
            multiMediaMode = (Integer) bd.getInt("webview_multi_media",0);
            videoFullscreenMode = (Integer) bd.getInt("webview_video_fullscreens",0);
            int swipeRefreshMode = (Integer) bd.getInt("webview_swipe_refresh",0);
        }

        // The layout must be inflated before any of the findViewById calls below.
        setContentView(R.layout.activity_webview);

        FirebaseEvents.initialize(this);

        this.webContainer = (FrameLayout) this.findViewById(R.id.full_screen_web);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progress_view);
        // getDrawable(int) and setStatusBarColor are API 21 calls, covered by the TargetApi
        // annotation on this method.
        progressBar.setProgressDrawable(getDrawable(R.drawable.gradient_orange_progress_bar));
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));

        this.backgroundLayer = (FrameLayout) this.findViewById(R.id.backGrnd);
        this.iconView = findViewById(R.id.icon_url);
        this.iconContainer = findViewById(R.id.icon_container);

        // The WebView is created in code rather than inflated, and attached to webContainer once
        // its clients are set.
        webView = new ReaderWebView(this);

        this.fabRelative = findViewById(R.id.fab_relative);

        this.fabLayout1 = findViewById(R.id.fabLayout1);
        this.fabLayout2 = findViewById(R.id.fabLayout2);
        this.fabLayout3 = findViewById(R.id.fabLayout3);

        this.appFab = findViewById(R.id.app_fab);
        this.reloadFab = findViewById(R.id.fab1);
        this.closeFab = findViewById(R.id.fab2);
        this.shareFab = findViewById(R.id.fab3);


        // The container and the main fab both route touches to onTouch, which always drags the
        // whole fabRelative container, so the sub-buttons move with it.
        fabRelative.setOnTouchListener(this);
        fabRelative.setOnClickListener(this);

        appFab.setOnTouchListener(this);
        appFab.setOnClickListener(this);

        // The menu starts hidden. Every dismiss handler below hides it again.
        fabRelative.setVisibility(View.INVISIBLE);

        // All four dismiss handlers share one collapse sequence. They hide the menu and overlay,
        // rotate the main fab back by 180 degrees, and slide the three button rows to translationY
        // 0. Only the fabLayout2 animation carries the FullScreenAnimatorListener. This one then
        // reloads the page.
        reloadFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                webViewPaused = false;

                fabRelative.setVisibility(View.INVISIBLE);
                backgroundLayer.setVisibility(View.GONE);
                backgroundLayer.setBackgroundColor(getResources().getColor(R.color.white));
                appFab.animate().rotationBy(-180.0f);
                fabLayout3.animate().translationY(0.0f);
                fabLayout1.animate().translationY(0.0f);
                fabLayout2.animate().translationY(0.0f).setListener(new FullScreenAnimatorListener(FullScreenWebViewActivity.this));

                webView.reload();
            }
        });

        closeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                webViewPaused = false;

                fabRelative.setVisibility(View.INVISIBLE);
                backgroundLayer.setVisibility(View.GONE);
                backgroundLayer.setBackgroundColor(getResources().getColor(R.color.white));
                appFab.animate().rotationBy(-180.0f);
                fabLayout3.animate().translationY(0.0f);
                fabLayout1.animate().translationY(0.0f);
                fabLayout2.animate().translationY(0.0f).setListener(new FullScreenAnimatorListener(FullScreenWebViewActivity.this));

                // Without an ad, or with none ready, the activity finishes at once.
                if (showAdOnClose == 1 && AdManager.getInstance(FullScreenWebViewActivity.this).isInterstitialReady()) {
                    AdManager.getInstance(FullScreenWebViewActivity.this).showInterstitial(FullScreenWebViewActivity.this);
                    // The activity is not finished here. closeRequested records that a close was
                    // asked for while the ad shows; onResume finishes it after the ad.
                    closeRequested = true;
                } else {
                    FullScreenWebViewActivity.this.finish();
                }
            }
        });

        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A launch with only inline HTML and no URL shares nothing, but still collapses
                // the menu below.
                if (url != null && !AppUtils.isEmptyOrBlank(url)) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                    startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.dialog_title_share)));
                }

                webViewPaused = false;

                fabRelative.setVisibility(View.INVISIBLE);
                backgroundLayer.setVisibility(View.GONE);
                backgroundLayer.setBackgroundColor(getResources().getColor(R.color.white));
                appFab.animate().rotationBy(-180.0f);
                fabLayout3.animate().translationY(0.0f);
                fabLayout1.animate().translationY(0.0f);
                fabLayout2.animate().translationY(0.0f).setListener(new FullScreenAnimatorListener(FullScreenWebViewActivity.this));
            }
        });

        String orientationStatus = "orientationStatus " + orientationMode;

        // A value of 1 leaves orientation to the system. Any other value, including the default 0,
        // locks portrait.
        if (orientationMode == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Color.parseColor throws IllegalArgumentException on unrecognised text, so a non-empty
        // value must be a colour string such as "#FF8800".
        if (backgroundColor != null && !backgroundColor.isEmpty()) {
            iconContainer.setBackgroundColor(Color.parseColor(backgroundColor));
        }

        // Glide loads the splash icon into iconView. DiskCacheStrategy.ALL keeps both source and
        // transformed images on disk.
        DrawableTypeRequest<String> imageRequest = Glide.with(getApplicationContext())
                .load(imageUrl);
        imageRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
        imageRequest.into(iconView);

        this.webView.requestFocus();
        // Both clients are built with this activity, so page events come back through the
        // WebViewCallbacks methods below.
        this.webView.setWebViewClient(new SiteWebViewClient(this, webView, 1));
        this.webView.setWebChromeClient(new SiteChromeClient(this, null));

        webContainer.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The recents entry shows the title with no icon for now. onPageStarted replaces it with
        // the page's favicon.
        this.setTaskDescription(new ActivityManager.TaskDescription(title, null, 0));
        // initialize and setup run before any content is loaded, so the settings are in place for
        // the first page.
        this.webView.initialize();
        this.webView.setup(this, 0);

        webView.setDownloadListener(new MultiModeDownloadListener(this));

        webView.getSettings().setSupportMultipleWindows(false);

        // Non-empty inline HTML takes precedence over the URL. The larger default font size of 36
        // applies only to that inline content.
        if (TextUtils.isEmpty(htmlData)) {
            webView.loadUrl(url);
        } else {
            webView.loadData(htmlData, "text/html", "UTF-8");
            webView.getSettings().setDefaultFontSize(36);
        }

        FirebaseEvents.logSelectContent(-1, "WebPage_Views","Summary");

        // The clicked URL is stored when showInterstitialDelayed returns true, and replaced with
        // an empty string otherwise.
        if (showAdOnStart != 0) {
            if (AdManager.getInstance(this).showInterstitialDelayed(this)) {
                webAppStore.setAppClickedUrl(url);
            } else {
                webAppStore.setAppClickedUrl("");
            }
        }

        // Tapping the dimmed overlay collapses the menu like the sub-buttons do, but takes no
        // action.
        backgroundLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                webViewPaused = false;

                fabRelative.setVisibility(View.INVISIBLE);
                backgroundLayer.setVisibility(View.GONE);
                backgroundLayer.setBackgroundColor(getResources().getColor(R.color.white));
                appFab.animate().rotationBy(-180.0f);
                fabLayout3.animate().translationY(0.0f);
                fabLayout1.animate().translationY(0.0f);
                fabLayout2.animate().translationY(0.0f).setListener(new FullScreenAnimatorListener(FullScreenWebViewActivity.this));
            }
        });

    }

    @Override
    protected void onDestroy() {
        if (this.webView != null) {

            // The WebView is detached from its parent before it is torn down. It stops loading,
            // pauses, drops history and is destroyed, in that order.
            ViewGroup parent = (ViewGroup) this.webView.getParent();
            if (parent != null) {
                parent.removeView(this.webView);
            }

            webView.stopLoading();
            webView.onPause();

            webView.clearHistory();

            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroyDrawingCache();

            webView.destroy();
            // Nulled so the null checks in onPause, onResume and the custom-view methods skip it
            // after destruction.
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Multimedia web apps keep running while in the background
        if (webView != null && !AdManager.getInstance(this).consumeInterstitialShown() && multiMediaMode !=1) {
            webView.onPause();
            webView.getId();
            this.pauseWebTimers();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        this.permissionHandler.onPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish does not return early, so the WebView is still resumed below on this pass.
        if (closeRequested) {
            finish();
        }

        if (this.webView != null) {
            this.webView.onResume();
            this.webView.getId();
            this.resumeWebTimers();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Touches on the main fab are applied to the fabRelative container, so the whole menu is
        // dragged.
        if (view.getId() == R.id.app_fab) {
            view = findViewById(R.id.fab_relative);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownRawX = event.getRawX();
                touchDownRawY = event.getRawY();
                // Example: with the view at x=100 and the finger at raw x=250, the offset is -150.
                // Moving the finger to 300 places the view at 150.
                touchOffsetX = view.getX() - touchDownRawX;
                touchOffsetY = view.getY() - touchDownRawY;
                return true;

            case MotionEvent.ACTION_MOVE:
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();

                View parentView = (View) view.getParent();
                int parentWidth = parentView.getWidth();
                int parentHeight = parentView.getHeight();

                // The position is clamped to the parent. For a 1080-pixel-wide parent and a
                // 200-pixel-wide view, x stays within 0 to 880, and y is clamped the same way.
                float newX = event.getRawX() + touchOffsetX;
                newX = Math.max(0, newX); // Don't allow the FAB past the left hand side of the parent
                newX = Math.min(parentWidth - viewWidth, newX); // Don't allow the FAB past the right hand side of the parent

                float newY = event.getRawY() + touchOffsetY;
                newY = Math.max(0, newY); // Don't allow the FAB past the top of the parent
                newY = Math.min(parentHeight - viewHeight, newY); // Don't allow the FAB past the bottom of the parent

                // A zero duration moves the view immediately on every move event.
                view.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();

                return true;
            case MotionEvent.ACTION_UP:
                float upRawX = event.getRawX();
                float upRawY = event.getRawY();
                float upDX = upRawX - touchDownRawX;
                float upDY = upRawY - touchDownRawY;
                // Movement under 10 pixels on both axes counts as a tap. For the main fab the view
                // was swapped above, so the click goes to fabRelative, whose listener is this
                // activity's onClick.
                if (Math.abs(upDX) < 10 && Math.abs(upDY) < 10) { // A click
                    return view.performClick();
                } else { // A drag
                    return true;
                }
            default:
                // Other actions, such as ACTION_CANCEL, are passed to the activity's own
                // onTouchEvent.
                return super.onTouchEvent(event);
        }
    }

    /**
     * Raw screen position at ACTION_DOWN. It is used for the drag offset and for the tap-or-drag
     * distance at ACTION_UP.
     */
    private float touchDownRawX, touchDownRawY;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onPageStarted(WebView view, Bitmap icon)
    {
        // Puts the page's favicon, when the WebView supplies one, beside the title in the recents
        // entry.
        FullScreenWebViewActivity.this.setTaskDescription(new ActivityManager.TaskDescription(title, icon, 0));
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {

    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
    {
        // The current orientation is passed as the target, so it changes only when
        // videoFullscreenMode forces landscape.
        this.savedOrientation = this.getRequestedOrientation();
        this.onShowCustomViewOrientation(view, callback, this.savedOrientation);
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onShowCustomViewOrientation(View view, WebChromeClient.CustomViewCallback callback, int orientation)
    {
        // Only one custom view is shown at a time. A second request, or a null view, has its
        // callback answered at once so the WebView is not left waiting.
        if (view != null && this.customView == null) {
            try {
                // A SecurityException here is ignored and the custom view is still shown.
                view.setKeepScreenOn(true);
            } catch (SecurityException e) {
            }

            this.savedOrientation = this.getRequestedOrientation();
            this.customViewCallback = callback;
            this.customView = view;
            FrameLayout decorView = (FrameLayout) this.getWindow().getDecorView();
            this.fullScreenContainer = new FrameLayout(this);
            this.fullScreenContainer.setBackgroundColor(ContextCompat.getColor(this, android.R.color.black));
            // The video may be the focused child of a FrameLayout or the view itself. Either way,
            // completion of playback hides the custom view.
            if (view instanceof FrameLayout && ((FrameLayout) view).getFocusedChild() instanceof VideoView) {
                this.videoView = (VideoView) ((FrameLayout) view).getFocusedChild();
                this.videoView.setOnErrorListener(new VideoPlaybackListener());
                this.videoView.setOnCompletionListener(new VideoPlaybackListener());
            } else {
                if (view instanceof VideoView) {
                    this.videoView = (VideoView) view;
                    this.videoView.setOnErrorListener(new VideoPlaybackListener());
                    this.videoView.setOnCompletionListener(new VideoPlaybackListener());
                }
            }

            // Attaching to the decor view makes the black container cover the whole window, above
            // webContainer.
            decorView.addView(this.fullScreenContainer, MATCH_PARENT_PARAMS);
            this.fullScreenContainer.addView(this.customView, MATCH_PARENT_PARAMS);
            decorView.requestLayout();
            this.setFullScreenFlags(true, true);
            if (this.webView != null) {
                // INVISIBLE hides the page while keeping its layout, so it reappears unchanged in
                // onHideCustomView.
                this.webView.setVisibility(View.INVISIBLE);
            }

            if(videoFullscreenMode == 1) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                this.setRequestedOrientation(orientation);
            }
        } else if (callback != null) {
            try {
                callback.onCustomViewHidden();
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void onHideCustomView()
    {
        // A full teardown needs the view, its callback and the WebView. Otherwise only a pending
        // callback is answered and cleared.
        if (this.customView != null && this.customViewCallback != null && this.webView != null) {
            this.webView.setVisibility(View.VISIBLE);

            try {
                this.customView.setKeepScreenOn(false);
            } catch (SecurityException e) {
            }

            // Leaving a custom view, full screen stays only if the settings store says the status
            // bar is hidden, and immersive mode is dropped.
            this.setFullScreenFlags(this.webAppStore.isHideStatus(), false);
            if (this.fullScreenContainer != null) {
                ViewGroup parent = (ViewGroup) this.fullScreenContainer.getParent();
                if (parent != null) {
                    parent.removeView(this.fullScreenContainer);
                }

                this.fullScreenContainer.removeAllViews();
            }

            this.fullScreenContainer = null;
            this.customView = null;
            if (this.videoView != null) {
                // Playback stops and both listeners are removed before the reference is cleared,
                // so VideoPlaybackListener cannot call onHideCustomView again.
                this.videoView.stopPlayback();
                this.videoView.setOnErrorListener(null);
                this.videoView.setOnCompletionListener(null);
                this.videoView = null;
            }

            if (this.customViewCallback != null) {
                try {
                    this.customViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                }
            }

            this.customViewCallback = null;
            // Restores the orientation saved when the custom view was shown.
            this.setRequestedOrientation(this.savedOrientation);
        } else {
            if (this.customViewCallback != null) {
                try {
                    this.customViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                }

                this.customViewCallback = null;
            }
        }

    }

    @Override
    public void onFileChooser(ValueCallback<Uri[]> filePathCallback)
    {
        // A still-pending chooser is answered with null before being replaced.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }

        this.filePathCallback = filePathCallback;
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        // Stays null when a camera app exists but no image file could be created
        Intent captureIntent = null;
        // With no camera app, the bare capture intent is still offered. With a camera app and a
        // created file, it carries the output URI. With a camera app but no file, captureIntent
        // stays null and the capture, audio and video options are all dropped.
        if (cameraIntent.resolveActivity(this.getPackageManager()) != null) {
            File photoFile = null;

            try {
                photoFile = AppUtils.createImageFile();
            } catch (IOException e) {
            }

            if (photoFile != null) {
                // The "file:" prefix turns the path into a URI string that onActivityResult can
                // parse.
                this.cameraPhotoPath = new StringBuilder("file:").append(photoFile.getAbsolutePath()).toString();
                cameraIntent.putExtra("PhotoPath", this.cameraPhotoPath);
                Uri photoUri = Uri.fromFile(photoFile);
                // "output" is the MediaStore EXTRA_OUTPUT key, telling the camera app where to
                // write the image.
                cameraIntent.putExtra("output", photoUri);
                captureIntent = cameraIntent;
            }
        } else {
            captureIntent = cameraIntent;
        }

        Intent audioRecIntent = new Intent("android.provider.MediaStore.RECORD_SOUND");
        Intent videoCaptIntent = new Intent("android.media.action.VIDEO_CAPTURE");
        Intent contentGetIntent = new Intent("android.intent.action.GET_CONTENT");
        contentGetIntent.addCategory("android.intent.category.OPENABLE");
        contentGetIntent.setType("*/*");

        Intent[] intentArray;
        if (captureIntent != null) {
            intentArray = new Intent[]{captureIntent, audioRecIntent, videoCaptIntent};
        } else {
            intentArray = new Intent[0];
        }

        // The chooser's main entry picks any openable file. The capture intents appear as extra
        // initial options, and request code 1 brings the result to onActivityResult.
        Intent chooserIntent = new Intent("android.intent.action.CHOOSER");
        chooserIntent.putExtra("android.intent.extra.INTENT", contentGetIntent);
        chooserIntent.putExtra("android.intent.extra.TITLE", "Image Chooser");
        chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", intentArray);
        this.startActivityForResult(chooserIntent, 1);
    }

    @Override
    public void onWebProgress(final int progress) {
        // progress runs from 0 to 100. The bar shows below 100 and hides at 100.
        progressBar.setProgress(progress);
        if (progress < 100) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }

        // Each progress report posts its own delayed check. Example: a report of 80 hides the
        // splash icon two seconds later, while a report of 45 posts a check that hides nothing.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progress >= 60) {
                    iconContainer.setVisibility(View.GONE);
                    iconView.setVisibility(View.GONE);
                }
            }
        }, progressHideDelay);
    }

    @Override
    public void onUrlChanged(String url)
    {
    }

    @Override
    public void onTitleChanged(String title)
    {
    }

    @Override
    public void onCreateWindow(Message resultMsg) {
    }

    @Override
    public void onCloseWindow() {
    }

    @Override
    public void onRequestPermissions(int requestCode, PermissionCallback callback, Map<String, Object> params)
    {
        // Each request replaces the previous requester. onRequestPermissionsResult forwards
        // results to the most recent one.
        this.permissionHandler = new PermissionRequester(this, requestCode, callback, params);
    }

    @Override
    public void onPermissionDecision(int requestCode, boolean allow, PermissionCallback callback, Map<String, Object> params)
    {
        // Only these three request codes reach the callback. Any other decision is dropped without
        // calling it.
        if (requestCode == 997 || requestCode == 998 || requestCode == 1005) {
            callback.onPermissionResult(requestCode, allow, params, this);
        }

    }

    /**
     * Full screen sets FLAG_FULLSCREEN, with either the immersive system-UI value or 0. Otherwise
     * the flag and all system-UI visibility flags are cleared.
     */
    private void setFullScreenFlags(boolean fullScreen, boolean immersiveMode) {
        Window window = this.getWindow();
        View decorView = window.getDecorView();

        if (fullScreen) {
            if (immersiveMode) {
                decorView.setSystemUiVisibility(5894);
            } else {
                decorView.setSystemUiVisibility(0);
            }

            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decorView.setSystemUiVisibility(0);
        }

    }

    /**
     * Clicks on fabRelative, including taps on the main fab detected in onTouch, arrive here and
     * do nothing.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Completion of playback closes the full-screen video. onError returns false and takes no
     * action of its own.
     */
    private class VideoPlaybackListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            onHideCustomView();
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            return false;
        }
    }
}
