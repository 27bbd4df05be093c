package com.lorbevel.browser.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lorbevel.browser.activity.dialog.DialogManager;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.app.DaggerAppComponent;
import com.lorbevel.browser.reader.Reader;
import com.lorbevel.browser.reader.ReaderListener;
import com.micromaxinfo.browser.R;

import java.lang.ref.WeakReference;

import app.analytics.FirebaseEvents;
import app.cache.SettingsStore;
import app.config.AppFlags;
import app.util.AppUtils;
import browser.tabs.ui.BrowserCallbacks;
import browser.tabs.ui.UrlLoadListener;
import org.adblockplus.libadblockplus.android.settings.AdblockHelper;
import org.adblockplus.libadblockplus.android.webview.AdblockWebView;
import org.adblockplus.libadblockplus.android.webview.WebViewCounters;

/**
 * Owns one ReaderWebView with its clients, thumbnail and gesture handling. The constructor
 * registers the tab as a settings listener, and destroy() removes it. After destroy() the WebView
 * field is null, so every null-guarded method becomes a no-op.
 */
public class BrowserTab implements UrlLoadListener
{
    /**
     * The {@link Activity} context for the tab.
     */
    private final Activity activity;
    /**
     * Static, so every new tab overwrites it with its own activity's value. onFling divides by it
     * to turn velocity into a percentage.
     */
    private static float maxFlingVelocity;

    /**
     * The underlying WebView used by the tab.
     */
    private ReaderWebView webView;

    /**
     * The view client used the by the tab's WebView
     */
    private ReaderWebViewClient webViewClient;

    private SettingsStore settings;

    DialogManager linkActionHandler;

    /**
     * The tab client that interacts with this tab.
     */
    final BrowserCallbacks host;

    /**
     * The number of find in page matches.
     */
    public int matchCount;


    /**
     * The current find in page index.
     */
    public int activeMatchIndex;

    /**
     * A tag that can be attached to the WebView.
     */
    private Object userTag;

    /**
     * The index of this tab.
     */
    private int tabIndex;

    /**
     * Keeps track of the possible swipe threshold for toolbar dismiss.
     */
    private final static int swipeThresholdPx = AppUtils.dpToPx(10f);

    private static final int sdkVersion = Build.VERSION.SDK_INT;

    private final boolean fullscreen;

    /**
     * The color filter is applied through this paint when it is set as the WebView's hardware
     * layer paint. Changing the filter only shows once enableHardwareLayer() runs again.
     */
    private final Paint layerPaint = new Paint();

    /**
     * Holds the tab only weakly, so a queued long-press message does not keep a closed tab or its
     * activity alive.
     */
    private final UrlMessageHandler messageHandler = new UrlMessageHandler(this);
    /**
     * The logo and title information for display
     * in the tab switcher or for blank web pages.
     */
    private final TabPreview tabThumbnail;

    private boolean colorFilterActive = false;
    private boolean desktopMode = false;

    /** Unique among the tabs; saved with the tab and the key of its page thumbnail. */
    private int tabId;

    /** True while this is the tab shown in the browser. */
    private boolean active;

    /** Set on a tab opened for a link that another app sent. */
    private Boolean openedFromIntent;

    /**
     * The activity must implement BrowserCallbacks, or the cast to host throws. A null url loads
     * an empty HTML page. A blank or whitespace-only url loads nothing at all.
     */
    public BrowserTab(Activity activity, String url, boolean fullscreen, int num) {
        ((DaggerAppComponent) BrowserApplication.getAppComponent()).injectView(this);
        this.activity = activity;

        settings = SettingsStore.getInstance(activity);
        // Must stay paired with removeListener in destroy(), or settings changes keep reaching a
        // dead tab.
        settings.addListener(this);

        host = (BrowserCallbacks) activity;
        webView = new ReaderWebView(activity);
        tabIndex = num;
        this.fullscreen = fullscreen;
        webView.setFullscreen(fullscreen);
        tabThumbnail = new TabPreview(activity);
        ViewConfiguration configuration = ViewConfiguration.get(activity);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        // Adblock wiring happens only when the setting is on. Blocked and allowlisted counts then
        // reach the host through AdblockCounterListener.
        if (settings.isInitializeAdBlock()) {
            AdblockWebView.EventsListener counterListener
                    = WebViewCounters.bindAdblockWebView(new AdblockCounterListener(BrowserTab.this));
            webView.setEventsListener(counterListener);
            webView.setProvider(AdblockHelper.get().getProvider());
            webView.setSiteKeysConfiguration(
                    AdblockHelper.get()
                            .getSiteKeysConfiguration());
        }
        webView.setWebChromeClient(new SiteChromeClient(activity, this));
        webViewClient = new ReaderWebViewClient(activity, this, 1);
        webView.setWebViewClient(webViewClient);
        if (AppFlags.busy) {
            webView.setDownloadListener(new BrowserDownloadListener(activity));
        } else {
            webView.setDownloadListener(new MultiModeDownloadListener(activity));
        }
        gestureDetector = new GestureDetector(activity, new GestureHandler());

        TouchScrollListener scrollListener = new TouchScrollListener();
        // The listener always returns false, so the WebView still scrolls and clicks normally
        // while gestures are observed.
        webView.setOnTouchListener(scrollListener);

        if (webView != null)
            webView.initialize();

        // Runs after initialize() so the user agent and render mode are in place before the first
        // load.
        reloadSettings(activity);

        if (url != null) {
            if (!url.trim().isEmpty()) {
                webView.loadUrl(url, webView.getExtraHeaders());
                FirebaseEvents.
                        logSelectContent(-1,
                                "WebPage_Views", "Summary");
            }
        } else {
            if (webView != null) webView.loadData("<html><body></body></html>", "text/html", null);
        }
    }

    /**
     * Sets the tab's WebView to render with hardware.
     */
    private void enableHardwareLayer() {
        if (webView == null) return;
        // Without a hardware layer, the filter on layerPaint is never applied to the page.
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, layerPaint);
    }

    synchronized public void pauseTimers() {

        if (this.webView != null) {
            this.webView.pauseTimers();

        }
    }

    synchronized public void reload(
    ) {

        if (webView != null) {
            webView.reload();

        }
    }


    public void requestWebFocus() {


        if (this.webView != null) {
            if (!this.webView.hasFocus())
                this.webView.requestFocus();
        }
    }

    synchronized public void resumeTimers() {

        if (this.webView != null) {
            this.webView.resumeTimers();

        }
    }

    /**
     * Stops the current page load in the WebView.
     */
    synchronized public void stopLoading() {
        if (this.webView != null) {
            webView.stopLoading();
        }
    }

    /**
     * Finds the next match of the {@link #matchCount} in the WebView.
     */
    synchronized public void findNextMatch() {

        if (webView != null) {

            webView.findNext(true);
        }
    }

    /**
     * Gets the active WebView match index.
     *
     * @return the active match index
     */
    public int getActiveMatchIndex() {
        if (webView != null) {
            // Results arrive asynchronously, so the value returned here is the one stored by the
            // last result received, not by this call.
            webView.setFindListener(new WebView.FindListener() {
                @Override
                public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                    // The WebView ordinal is zero-based; adding one gives a 1-based position, e.g.
                    // ordinal 0 is shown as 1.
                    activeMatchIndex = activeMatchOrdinal + 1;
                }
            });
        }
        return activeMatchIndex;
    }

    /**
     * Finds the previous match of the {@link #matchCount} in the WebView.
     */
    synchronized public void findPreviousMatch() {

        if (this.webView != null) {
            webView.findNext(false);

        }
    }


    @Deprecated
    synchronized public void discardLegacyState() {
        final ReaderWebView web = webView;
    }

    /**
     * @return The tab thumbnail.
     */
    public Bitmap getThumbnail() {
        // In fullscreen the first cached logo variant is used, otherwise the second. A real
        // thumbnail, when set, takes precedence over both.
        return tabThumbnail.getLogo(host.isInFullscreen());
    }


    /**
     * @return Whether or not the color filter is applied to the tab.
     */
    public boolean isColorFilterActive() {
        return colorFilterActive;
    }

    /**
     * @return The load progress of the tab.
     */
    public int getProgress() {
        // Reports 100 (finished) once the WebView is gone, so progress UI does not wait forever.
        return webView != null ? webView.getProgress() : 100;
    }

    /**
     * @return The tab index.
     */
    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * @return The user tag.
     */
    public Object getUserTag() {
        return userTag;
    }


    /**
     * @return The title.
     */
    public String getTitle() {
        return tabThumbnail.getTitle();
    }

    /**
     * @return The tab thumbnail holder.
     */
    public TabPreview getTabThumbnail() {
        return tabThumbnail;
    }

    /**
     * @return An immutable value of the current URL.
     */
    public String getUrl() {
        // Never returns null; with no WebView or no URL the result is an empty string.
        if (webView != null && webView.getUrl() != null) {
            return webView.getUrl();
        }
        return "";
    }


    /**
     * @return The WebView.
     */
    synchronized public ReaderWebView getWebView() {

        return webView;

    }

    /**
     * Navigates back in the history.
     */
    synchronized public void goBack() {

        if (webView != null) {
            webView.goBack();
        }
    }

    /**
     * Navigates forward in the history.
     */
    synchronized public void goForward() {

        if (webView != null) {
            webView.goForward();
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    /**
     * 检测webview是否隐藏了
     */
    public boolean isVisibleOnScreen() {
        return this.webView != null && this.webView.isShown();
    }

    /**
     * Deletes and cleans up the resources used by the WebView. The tab is no
     * longer valid after this call.
     */
    synchronized public void destroy() {
        // Unregisters first so no settings callback can reach the WebView while it is being torn
        // down.
        settings.removeListener(this);
        if (webView != null) {
            webView.dispose(null);
            // Remove the WebView from the drawer
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.stopLoading();

            webView.onPause();
            webView.clearHistory();
            webView.setVisibility(View.GONE);
            // Remove any children the WebView might have
            webView.removeAllViews();
            // Free any resources used for the WebView cache
            webView.destroyDrawingCache();
            // Destroy the WebView's internals
            webView.destroy();
            // From here on getWebView() returns null and all guarded calls return early.
            webView = null;
        }

    }

    /**
     * Pauses the WebView.
     */
    synchronized public void pause() {
        if (webView != null) {
            webView.onPause();
            int id = webView.getId();
        }
    }

    /**
     * Resumes the WebView.
     */
    synchronized public void resume() {
        if (webView != null) {
            webView.onResume();
            int id = webView.getId();
            // Reapplies the WebView margins on resume from the current hide-URL setting.
            applyFullscreen(settings.isHideUrlDisabled());
        }
    }

    /**
     * open the reader content if ready
     */
    public void openReaderMode() {
        // readerContent is filled by ReaderContentThread after loadReaderContent(). Until that
        // succeeds, or if extraction failed, this does nothing.
        ReaderWebViewClient client = webViewClient;
        if (client == null) return;
        String content = client.readerContent;
        if (TextUtils.isEmpty(content)) return;
        Intent reader = new Intent(activity, Reader.class);
        reader.putExtra("webview_url", getWebView().getUrl());
        reader.putExtra("webview_title", getWebView().getTitle());
        reader.putExtra("webview_data", content);
        activity.startActivity(reader);
    }

    /**
     * Sets the position of the tab relative to all the other tabs. Purely used
     * for colour changes.
     *
     * @param number the position of the tab in relation to other tabs.
     */
    public void setTabIndex(int number) {
        tabIndex = number;
    }

    /**
     * Switches between the desktop user agent and the configured one.
     */
    public void toggleDesktopMode(Context context) {
        // desktopMode records which agent is in effect. The first call sets the fixed desktop
        // string, and the next restores the configured agent choice.
        ReaderWebView web = this.webView;
        if (web == null) return;
        if (!desktopMode) {
            web.getSettings()
                    .setUserAgentString("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2049.0 Safari/537.36");
        } else {
            web.applyAgentChoice(context, web.settings.getAgentChoose());
        }
        desktopMode = !desktopMode;
    }


    /**
     * Sets the title of the tab.
     *
     * @param title the title string.
     */
    public void setTitle(String title) {
        tabThumbnail.setTitle(title);
    }

    /**
     * On Fling gesture handler for displaying and hiding main top toolbar
     *
     * @see GestureDetector.SimpleOnGestureListener
     */
    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        /**
         * Enables long press.
         */
        private boolean longPressEnabled = true;

        /**
         * Disables long press.
         */
        @Override
        public boolean onDoubleTapEvent(MotionEvent arg0) {
            longPressEnabled = false;
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {

            // Velocity is taken as a whole percentage of the maximum fling velocity, truncated
            // toward zero. With a maximum of 8000, velocityY -1000 gives -12 and shows the search
            // bar. Velocity 1000 gives 12, which is inside the -10..15 dead zone, so nothing
            // happens.
            int distY = (int) (100.f * velocityY / maxFlingVelocity);
            if (distY < -10)
                host.showSearchBar();
            else if (distY > 15)
                host.setBottomBarVisible(false);

            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (longPressEnabled) {
                // requestFocusNodeHref fills the message data with the "url" and "title" of the
                // focused link and sends it to messageHandler, which opens the menu.
                Message msg = messageHandler.obtainMessage();
                if (msg != null) {
                    msg.setTarget(messageHandler);
                    if (webView == null) return;
                    webView.requestFocusNodeHref(msg);
                }
            }
        }

        @Override
        public void onShowPress(MotionEvent e) {
            // Each new press re-enables long press after a double tap disabled it.
            longPressEnabled = true;
        }
    }

    /**
     * Tracks the vertical swipe direction and forwards touches to the gesture detector.
     */
    private class TouchScrollListener implements View.OnTouchListener {

        /**
         * The Y position of the last touch down.
         */
        float downY;
        /**
         * scrollDirection is 0 after a down event, 1 once the finger has moved down more than
         * swipeThresholdPx from the down point, and 2 once it has moved up by that much.
         */
        int action;
        float lastY;
        int scrollDirection;

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (v == null) return false;
            // Focus is requested on every touch so the WebView receives key input after being
            // tapped.
            if (!v.hasFocus()) {
                v.requestFocus();
            }
            action = event.getAction();
            lastY = event.getY();

            if (this.action == MotionEvent.ACTION_DOWN) {
                downY = lastY;
                scrollDirection = 0;
            } else if (this.action == MotionEvent.ACTION_MOVE) {
                // Measured from the down position, not the previous move, so the direction can
                // flip within one gesture.
                float deltaY = lastY - downY;
                if (deltaY > swipeThresholdPx) {
                    if (scrollDirection != 1) {
                        scrollDirection = 1;
                    }
                } else if (deltaY < -swipeThresholdPx) {
                    if (scrollDirection != 2) {
                        scrollDirection = 2;
                    }
                }
            }
            gestureDetector.onTouchEvent(event);
            return false;
        }
    }


    /**
     * Asks the host to show this tab.
     */
    public void setBottomBarVisible(boolean visible) {
        host.showTab(this);
    }

    public void setVisibility(int visibility) {
        if (webView != null) webView.setVisibility(visibility);
    }

    /**
     * try to use resize mode instead of translation mode
     */
    public void applyFullscreen(final boolean fullscreen) {
        boolean resizeMode = settings.isHideUrlWithReLayout();
        if (resizeMode) {
            try {
                if (webView != null)
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fullscreen || webView == null) {
                                if (webView == null) return;
                                FrameLayout.LayoutParams params
                                        = (FrameLayout.LayoutParams) webView.getLayoutParams();
                                if (params != null) {
                                    params.bottomMargin = 0;
                                    params.topMargin = 0;
                                    webView.requestLayout();
                                }
                                return;
                            }
                            FrameLayout.LayoutParams params
                                    = (FrameLayout.LayoutParams) webView.getLayoutParams();
                            if (params != null) {
                                // getDimension returns pixels as a float; the cast truncates it.
                                params.topMargin = (int) activity.getResources().getDimension(R.dimen.toolbar_height);
                                params.bottomMargin = 0;
                                webView.requestLayout();
                            }
                        }
                    }, 2L);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        } else {
            try {
                if (webView != null)
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (fullscreen || webView == null) {
                                if (webView == null) return;
                                FrameLayout.LayoutParams params
                                        = (FrameLayout.LayoutParams) webView.getLayoutParams();
                                if (params != null) {
                                    params.bottomMargin = 0;
                                    params.topMargin = 0;
                                    webView.requestLayout();
                                }
                                return;
                            }
                            FrameLayout.LayoutParams params
                                    = (FrameLayout.LayoutParams) webView.getLayoutParams();
                            if (params != null) {
                                params.topMargin = (int) activity.getResources().getDimension(R.dimen.toolbar_height);
                                params.bottomMargin = (int) activity.getResources().getDimension(R.dimen.activity_bottom_bar_height);
                                webView.requestLayout();
                            }
                        }
                    }, 2L);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }


    /**
     * Sets an object to associate with this tab.
     */
    public void setUserTag(Object tag) {
        userTag = tag;
    }

    /**
     * @return Whether or not the WebView can navigate forward.
     */
    public boolean canGoForward() {

        return webView != null && webView.canGoForward();
    }


    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    synchronized public void reloadSettings(Context context) {
        ReaderWebView w;
        // Reapplies the agent choice and the render mode from the WebView's own settings; does
        // nothing after destroy().
        if ((w = this.webView) == null) return;
        w.settings.getHomePage();
        w.applyAgentChoice(context, w.settings.getAgentChoose());
        applyColorFilter(w.settings.getRenderMode());
    }

    /**
     * Loads the content of a String into the WebView.
     *
     * @param data the data to load into the WebView.
     */
    synchronized public void loadHtml(String data) {

        if (webView != null) {
            if (data != null) webView.loadData(data, "text/html", null);
        }
    }

    /**
     * Mode 0 clears the filter, 1 inverts, 2 is grayscale, 3 is grayscale and inverted, and 4 uses
     * nightModeColorMatrix. Any other value only resets colorFilterActive and leaves the previous
     * paint and layer in place. colorFilterActive ends up true only for the inverting modes 1 and
     * 3.
     */
    private void applyColorFilter(int rendering_mode) {
        colorFilterActive = false;

        switch (rendering_mode) {
            case 4: {
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(nightModeColorMatrix);
                layerPaint.setColorFilter(filter);
                enableHardwareLayer();
                break;
            }
            case 3: {
                ColorMatrix matrixInvert = new ColorMatrix();
                matrixInvert.set(invertColorMatrix);
                ColorMatrix matrixSat = new ColorMatrix();
                matrixSat.setSaturation(0f);
                ColorMatrix matrix = new ColorMatrix();
                // setConcat(a, b) applies b first, so colors are desaturated and then inverted.
                matrix.setConcat(matrixInvert, matrixSat);

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                layerPaint.setColorFilter(filter);
                enableHardwareLayer();
                colorFilterActive = true;
                break;
            }
            case 2: {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0f);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                layerPaint.setColorFilter(filter);
                enableHardwareLayer();
                break;
            }
            case 1: {

                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(invertColorMatrix);
                layerPaint.setColorFilter(filter);
                enableHardwareLayer();
                colorFilterActive = true;
                break;

            }
            case 0:
                layerPaint.setColorFilter(null);
                // Dropping the layer is what actually removes a previously applied filter.
                if (webView != null)
                    webView.setLayerType(View.LAYER_TYPE_NONE, null);
                colorFilterActive = false;
                break;

        }
    }

    @SuppressLint("NewApi")
    synchronized public void findAllMatches(String query) {
        if (webView != null) {
            // On 17 and above the search runs asynchronously and reports through the FindListener;
            // below that the synchronous findAll is used.
            if (sdkVersion >= 17) {
                webView.findAllAsync(query);
            } else {
                webView.findAll(query);
            }
        }
    }

    /**
     * Each color channel becomes 255 - c and alpha is unchanged, e.g. red 200 becomes 55.
     */
    private final static float[] invertColorMatrix = {
            -1.0f, 0.0f, 0.0f, 0.0f, 255.0f,
            0.0f, -1.0f, 0.0f, 0.0f, 255.0f,
            0.0f, 0.0f, -1.0f, 0.0f, 255.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    /**
     * Each color channel becomes 2c - 160, clamped to 0..255, with alpha unchanged. For example
     * 200 becomes 240, while 80 and below become 0.
     */
    private final static float[] nightModeColorMatrix = {
            2.0f, 0.0f, 0.0f, 0.0f, -160.0f,
            0.0f, 2.0f, 0.0f, 0.0f, -160.0f,
            0.0f, 0.0f, 2.0f, 0.0f, -160.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    /**
     * Ignored after destroy(); every load that does happen is logged as a page view.
     */
    synchronized public void loadUrl(String newHome) {
        if (webView != null) {
            webView.loadUrl(newHome, webView.getExtraHeaders());
            FirebaseEvents.
                    logSelectContent(-1,
                            "WebPage_Views", "Summary");
        }
    }

    /**
     * @return Whether or not the WebView can navigate backwards.
     */
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void loadReaderContent(ReaderListener callback) {
        if (this.webView == null) return;
        // The extracted content is delivered to callback from a background thread, not the UI
        // thread.
        this.webViewClient.extractReaderContent(callback, webView, webView.getUrl());
    }

    @Override
    public void onNavigate(String token, boolean flag) {
        // Only the "fullscreen" token is handled; every other token is ignored.
        if ("fullscreen".equals(token))
            applyFullscreen(flag);
    }

    /**
     * The UI message handler.
     */
    private static class UrlMessageHandler extends Handler {
        /**
         * The tab weak reference.
         */
        private final WeakReference<BrowserTab> tabRef;

        /**
         * @param t The tab that uses the handler.
         */
        public UrlMessageHandler(BrowserTab t) {
            tabRef = new WeakReference<>(t);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String url = msg.getData().getString("url");
            String title = msg.getData().getString("title");

            BrowserTab browserTab = tabRef.get();
            // The tab was collected or destroyed before the message arrived, so it is dropped.
            if (browserTab == null) return;
            final ReaderWebView web = browserTab.webView;
            if (web == null) return;
            WebView.HitTestResult click = web.getHitTestResult();
            // Without a link URL, the hit-test extra is used instead. If both are null, no menu is
            // shown.
            if (url != null) {
                if (click != null) {
                    // Images, whether linked or not, get the image menu along with the current
                    // user agent. Everything else gets the link menu.
                    if (click.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || click.getType() == WebView.HitTestResult.IMAGE_TYPE) {
                        String query = click.getExtra();
                        String userAgent = "";
                        WebView curr = browserTab.webView;
                        if (curr != null) {
                            userAgent = curr.getSettings().getUserAgentString();
                        }
                        browserTab.linkActionHandler.showImageMenu(browserTab.activity, url, query, userAgent);
                    } else {
                        browserTab.linkActionHandler.showLinkMenu(browserTab.activity, url);
                    }

                } else {
                    browserTab.linkActionHandler.showLinkMenu(browserTab.activity, url);
                }
            } else {
                if (click != null && click.getExtra() != null) {
                    String query = click.getExtra();
                    if (click.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || click.getType() == WebView.HitTestResult.IMAGE_TYPE) {

                        String userAgent = "";
                        WebView curr = browserTab.webView;
                        if (curr != null) {
                            userAgent = curr.getSettings().getUserAgentString();
                        }
                        // A bare image has no link URL, so its source is passed as both the URL
                        // and the query.
                        browserTab.linkActionHandler.showImageMenu(browserTab.activity, query, query, userAgent);
                    } else {
                        browserTab.linkActionHandler.showLinkMenu(browserTab.activity, query);
                    }
                }
            }

        }
    }

    public Bitmap captureBitmap() {
        // Only screens of 15 inches or more get a bitmap; smaller screens, an unsized view or
        // running out of memory all return null.
        if (AppUtils.getScreenInches(activity) < 15d) return null;
        try {
            if (webView != null && webView.getWidth() > 0 && webView.getHeight() > 0) {
                webView.setDrawingCacheEnabled(true);//设置可缓存,也可用setDrawingCacheEnabled(boolean)进行设置
                webView.buildDrawingCache(true);
                Bitmap cache = webView.getDrawingCache();
                if (cache == null) return null;
                Bitmap bitmap = Bitmap.createBitmap(cache);
                if (bitmap == null) return null;
                // The cache is turned off only after the bitmap has been copied from it.
                webView.setDrawingCacheEnabled(false);
                return bitmap;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears the find matches of the WebView.
     */
    synchronized public void clearFindMatches() {
        if (webView != null) {
            webView.clearMatches();
        }
    }

    /**
     * @return The active number of WebView find matches.
     */
    public int getMatchCount() {
        // Returns the count stored by the last result. The toast shows only once counting has
        // finished with zero matches.
        if (webView != null) {
            webView.setFindListener(new WebView.FindListener() {
                @Override
                public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                    BrowserTab.this.matchCount = numberOfMatches;
                    if (isDoneCounting && numberOfMatches == 0) {
                        Toast.makeText(activity, "No Matches Found", Toast.LENGTH_SHORT).show();
                    }
                    int matches = BrowserTab.this.matchCount;
                }
            });
        }
        return matchCount;
    }


    /**
     * Sets the gesture detector to override WebView gestures.
     */
    private final GestureDetector gestureDetector;

    /**
     * Skipped below 15 inches. With forceCapture the view is drawn immediately; otherwise it is
     * drawn 200 ms later, after pending layout.
     */
    public void captureScreenshot(boolean forceCapture) {
        if (forceCapture) {
            if (AppUtils.getScreenInches(activity) < 15d) return;
            try {
                if (webView != null && webView.getWidth() > 0 && webView.getHeight() > 0) {


                    //Create a bitmap the size of the scaled view.
                    Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
                    if (bitmap == null) return;
                    //Create a canvas with the specified bitmap to draw into.
                    Canvas canvas = new Canvas(bitmap);

                    //Render this view (and all of its children) to the given Canvas.
                    webView.draw(canvas);
                }
            } catch (OutOfMemoryError f) {
                f.printStackTrace();
            }
            return;
        }


        if (webView != null) {
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (AppUtils.getScreenInches(activity) < 15d) return;
                    try {
                        // Rechecked inside the runnable because the tab may have been destroyed
                        // during the 200 ms delay.
                        if (webView != null && webView.getWidth() > 0 && webView.getHeight() > 0) {


                            //Create a bitmap the size of the scaled view.
                            Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
                            if (bitmap == null) return;
                            //Create a canvas with the specified bitmap to draw into.
                            Canvas canvas = new Canvas(bitmap);

                            //Render this view (and all of its children) to the given Canvas.
                            webView.draw(canvas);
                        }
                    } catch (OutOfMemoryError | NullPointerException f) {
                        f.printStackTrace();
                    }
                }
            }, 200L);
        }
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getThumbnailKey() {
        return tabId;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isCurrentTab() {
        return active;
    }

    /** Whether the tab's page is on screen; a shown tab is taken off before it is removed. */
    public boolean isBlank() {
        return isVisibleOnScreen();
    }

    /** Makes the WebView ready to be put on screen. */
    public void prepareView() {
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
        }
    }

    /** The tab leaves the screen: its page stops running. */
    public void unload() {
        active = false;
        pauseTimers();
    }

    public void setLoaded(boolean loaded) {
        openedFromIntent = loaded;
    }

    public Boolean getIntentFlag() {
        return openedFromIntent;
    }

    /** Loads url in this tab (the link was sent to the current tab). */
    public void setSummary(String url) {
        loadUrl(url);
    }

    public void setUrl(String url) {
        loadUrl(url);
    }

    /** True once destroy() has run. */
    public boolean isClosed() {
        return webView == null;
    }

    public boolean isReady() {
        return webView != null;
    }
}
