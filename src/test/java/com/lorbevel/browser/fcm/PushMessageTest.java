/*
 * Feeds push data maps to AppFirebaseMessagingService and checks what NotificationController
 * stored and what Robolectric's NotificationManager shadow recorded as shown. push() and receive()
 * are package-visible so AcknowledgementJobTest builds and delivers its pushes the same way. setUp
 * turns notifications on, and a MockWebServer serves the images for the one test that starts it.
 */
package com.lorbevel.browser.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.core.app.NotificationCompat;

import app.cache.SettingsStore;
import com.google.firebase.messaging.RemoteMessage;
import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.controller.NotificationController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A push data message is stored and shown, and its tap opens the main screen on its page. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * Shut down in tearDown even in tests that never start it.
     */
    private final MockWebServer images = new MockWebServer();
    private SettingsStore prefs;

    @Before
    public void setUp() {
        prefs = SettingsStore.getInstance(TestApp.context());
        // Notifications start enabled in every test; the filter test switches them off itself.
        prefs.setNotificationStatus(true);
    }

    @After
    public void tearDown() throws Exception {
        images.shutdown();
        TestApp.reset();
    }

    /**
     * Builds a message whose title, description, launch URL and id are all filled, with "dr" set
     * to "false"; tests remove or override single keys to reach each case.
     */
    static Map<String, String> push(int pushId, String title, long sentAt) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("description", "Half price today");
        data.put("launch_url", "http://offers.test/today");
        data.put("pushId", Integer.toString(pushId));
        data.put("dr", "false");
        // The send time is formatted with Locale.US so the digits and separators do not depend on
        // the machine's default locale.
        data.put("sft", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date(sentAt)));
        return data;
    }

    /** Hands the message to the app's messaging service on a worker thread, as the push library does. */
    static void receive(Map<String, String> data) {
        AppFirebaseMessagingService service = Robolectric.setupService(AppFirebaseMessagingService.class);
        // The handler runs on its own thread rather than the test thread, as the push library
        // calls it.
        Thread worker = new Thread(() -> service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.test").setData(data).build()));
        worker.start();
        // Waiting for the worker to end means handling, image downloads included, is finished
        // before any assertion; if it is still running when TestApp.await gives up, the test fails
        // here.
        assertTrue(TestApp.await(() -> !worker.isAlive()));
    }

    private static List<Notification> shown() {
        return shadowOf((NotificationManager) TestApp.context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void messageWithImagesIsStoredShownAndItsTapOpensItsPage() throws Exception {
        // The PNG is read relative to the working directory, so the test must run from the module
        // root.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable-mdpi/ic_audio.png"));
        // Two responses are queued, one per image request; MockWebServer hands them out in order.
        images.enqueue(new MockResponse().setBody(new Buffer().write(png)));
        images.enqueue(new MockResponse().setBody(new Buffer().write(png)));
        images.start();
        Map<String, String> data = push(42, "Festival offers", System.currentTimeMillis() - 60_000L);
        // Image URLs point at this machine, so no outside host is contacted.
        String base = "http://127.0.0.1:" + images.getPort();
        data.put("small_image", base + "/small.png");
        data.put("big_image", base + "/big.png");

        receive(data);

        List<NotificationBean> rows = NotificationController.getInstance(TestApp.context()).getNotifications();
        assertEquals(1, rows.size());
        assertEquals(Integer.valueOf(42), rows.get(0).getPushId());
        assertEquals("Festival offers", rows.get(0).getTitle());
        assertEquals(1, shown().size());
        Notification notification = shown().get(0);
        assertEquals("Festival offers", String.valueOf(notification.extras.getCharSequence(NotificationCompat.EXTRA_TITLE)));
        // A picture in the extras shows the big image was fetched and used; two requests on the
        // server show both images were downloaded.
        assertNotNull(notification.extras.get(NotificationCompat.EXTRA_PICTURE));
        assertEquals(2, images.getRequestCount());

        // The PendingIntent shadow gives back the Intent the notification would fire, so the tap
        // can be replayed without a notification shade.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        BrowserMainActivity main = TestApp.startBrowser(tap).get();
        WebView page = (WebView) main.getNormalTabs().getCurrentTab().getWebView();
        // The WebView shadow records the last URL passed to loadUrl, which must be the push's
        // launch_url.
        assertEquals("http://offers.test/today", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void messageWithoutTitleIsStoredUnderItsDescription() {
        Map<String, String> data = push(6, "", System.currentTimeMillis());
        // The key is removed, not left empty, so the fallback for a missing title is what gets
        // tested.
        data.remove("title");
        receive(data);
        List<NotificationBean> rows = NotificationController.getInstance(TestApp.context()).getNotifications();
        assertEquals(1, rows.size());
        assertEquals("Half price today", rows.get(0).getTitle());
    }

    @Test
    public void messagesTheFiltersRefuseAreNeitherStoredNorShown() {
        long now = System.currentTimeMillis();
        // 7 * 60 * 60 * 1000 = 25,200,000 ms, seven hours old, which the test expects to be
        // refused as too old.
        receive(push(1, "Too old", now - 7 * 60 * 60 * 1000L));
        // Title and description are both empty, so the message has no text at all.
        Map<String, String> noText = push(2, "", now);
        noText.put("description", "");
        receive(noText);
        Map<String, String> hidden = push(3, "Hidden", now);
        hidden.put("sp", "true");
        receive(hidden);
        // Notifications are switched off only after the first three pushes, so push 4 is the one
        // refused for that reason.
        prefs.setNotificationStatus(false);
        receive(push(4, "Notifications off", now));
        // None of the four refused pushes may be stored.
        assertTrue(NotificationController.getInstance(TestApp.context()).getNotifications().isEmpty());

        // The server's own switch keeps the message for the notification centre without showing it.
        prefs.setValidateAppNotiStatus(true);
        receive(push(5, "Kept", now));
        assertEquals(1, NotificationController.getInstance(TestApp.context()).getNotifications().size());
        // shown() being empty covers all five pushes, so none of the refused ones reached the
        // screen either.
        assertTrue(shown().isEmpty());
    }
}
