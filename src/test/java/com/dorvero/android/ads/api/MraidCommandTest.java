/*
 * Robolectric tests that feed MRAID command URLs to an MraidController built around an
 * interstitial ad view, and check what each command starts. open launches the ad's fullscreen web
 * activity, or a VIEW intent for an sms: URL. expand moves the ad's webview into a popup, and
 * close ends the ad. The controller's content callback and the listener share one events list, so
 * their order can be asserted. The last test sends the same commands through a banner's own
 * WebViewClient after a real ad load from the MockWebServer.
 */
package com.dorvero.android.ads.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ads.response.AdRequestClient;

import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.webview.WebViewFullscreenActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The MRAID commands an ad sends to MraidController start what the code names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MraidCommandTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Gets "content" from the controller's result callback and "error" or "close" from the
     * listener, in call order.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private VmaxAdView adView;
    private MraidController controller;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adView = new VmaxAdView(activity, "spot", VmaxAdView.UX_INTERSTITIAL);
        adView.setAdListener(new VmaxAdListener() {
            @Override public void onAdReady(VmaxAdView view) { }
            @Override public void onAdError(VmaxAdError error) { events.add("error"); }
            @Override public void onAdClose() { events.add("close"); }
            @Override public void onAdMediaEnd(boolean completed, long reward) { }
        });
        // The lambda adds "content" when the controller hands back its result. Idling the main
        // looper lets anything posted during construction run before a test starts.
        controller = new MraidController("<html><body>ad</body></html>", null, result -> events.add("content"), adView, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        AdRequestClient.adServerUrl = "";
        server.shutdown();
    }

    private void command(String name, JSONObject args) throws Exception {
        controller.handleMraidUrl("mraid://" + new JSONObject().put("functionName", name).put("args", args));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openShowsThePageInTheAdBrowserAndTracksTheClickOnce() throws Exception {
        // The server answers the one request that open makes to the given URL.
        server.enqueue(new MockResponse());
        String url = server.url("/landing").toString();
        command("open", new JSONObject().put("url", url));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewFullscreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("url"));
        // The flags must equal SINGLE_TOP exactly, so adding any other flag fails this test.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, started.getFlags());
        // open stores this controller in the static activeController.
        assertSame(controller, MraidController.activeController);
        assertEquals("/landing", server.takeRequest().getPath());

        // A second open of the same URL adds no request, so the server count stays at one.
        command("open", new JSONObject().put("url", url));
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void openWithARelativeUrlShowsItInTheAdBrowser() throws Exception {
        // A URL without a scheme is passed unchanged in the url extra.
        command("open", new JSONObject().put("url", "landing.html"));
        assertEquals("landing.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void openSmsStartsTheMessagingAppWithTheBody() throws Exception {
        // Registers an activity for VIEW with the sms scheme, so the intent built from the sms:
        // URL resolves to it.
        ComponentName sms = new ComponentName("com.example.sms", "com.example.sms.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("sms");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(sms, filter);

        // The part after ';body=' is URL-decoded into the sms_body extra and cut from the data. So
        // 'sms:12345;body=Hello%20there' gives the data 'sms:12345' and the body 'Hello there'.
        command("open", new JSONObject().put("url", "sms:12345;body=Hello%20there"));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("sms:12345", started.getDataString());
        assertEquals("Hello there", started.getStringExtra("sms_body"));
    }

    @Test
    public void expandMovesTheAdIntoAPopupAndCloseEndsTheAd() throws Exception {
        VmaxCustomWebview webView = new VmaxCustomWebview(activity);
        // The webview has to be a child of the ad view first, because expand moves it from there.
        adView.addView(webView);

        command("expand", new JSONObject());
        // Waits 300 ms of looper time so delayed posts from expand have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals(0, adView.getChildCount());
        assertNotNull(controller.popupLayout);
        assertSame(controller.popupLayout, webView.getParent());
        // The close button is found by its resource name, iv_close_button, in the app's package.
        View close = controller.popupLayout.findViewById(activity.getResources().getIdentifier("iv_close_button", "id", activity.getPackageName()));
        assertEquals(View.VISIBLE, close.getVisibility());

        command("close", new JSONObject());
        // close ends the ad: onAdClose adds "close" after the earlier "content", and no "error"
        // appears.
        assertEquals("[content, close]", events.toString());
        assertEquals(VmaxAdView.AdState.STATE_AD_DISMISSED, adView.getAdState());
    }

    @Test
    public void bannerExpandedAndClosedGetsItsPageBack() throws Exception {
        // Sets the static server URL for this test only; tearDown empties it.
        AdRequestClient.adServerUrl = server.url("/ads").toString();
        // The headers mark the answer as HTML markup of 320 by 50, and the body is the page the
        // banner shows.
        server.enqueue(new MockResponse().setHeader("X-VSERV-MARKUP", "html").setHeader("X-VSERV-IMAGE-WIDTH", "320")
                .setHeader("X-VSERV-IMAGE-HEIGHT", "50").setBody("<html><body>Banner</body></html>"));
        VmaxAdView banner = new VmaxAdView(activity, "banner", VmaxAdView.UX_BANNER);
        banner.cacheAd();
        shadowOf(Looper.getMainLooper()).idle();
        banner.showAd();
        WebView page = (WebView) banner.getChildAt(0);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // onPageFinished is called by hand because Robolectric's WebView does not load the page
        // itself.
        client.onPageFinished(page, "about:blank");

        // The mraid: URL goes through shouldOverrideUrlLoading, the path a script in a real page
        // would take.
        client.shouldOverrideUrlLoading(page, "mraid://" + new JSONObject().put("functionName", "expand").put("args", new JSONObject()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, banner.getChildCount());
        // Unlike the interstitial, a banner's close puts the page back in the banner and leaves it
        // in STATE_AD_STARTED.
        client.shouldOverrideUrlLoading(page, "mraid://" + new JSONObject().put("functionName", "close").put("args", new JSONObject()));
        assertSame(banner, page.getParent());
        assertEquals(VmaxAdView.AdState.STATE_AD_STARTED, banner.getAdState());
    }
}
