package com.lorbevel.browser.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.cache.SettingsStore;
import com.google.firebase.messaging.RemoteMessage;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.controller.NotificationController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 51: a push data message is stored and shown; one sent more than 6 h ago is dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMessageTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Singletons.reset(app);
        SettingsStore.getInstance(app).setNotificationStatus(true);
    }

    private void receive(long sentAt) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Festival offers");
        data.put("description", "Half price today");
        data.put("launch_url", "http://offers.test/today");
        data.put("pushId", "42");
        data.put("dr", "false");
        data.put("sft", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date(sentAt)));
        AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.test").setData(data).build());
    }

    @Test
    public void messageIsStoredAndShownWithItsUrl() {
        receive(System.currentTimeMillis() - 60_000L);

        List<NotificationBean> rows = NotificationController.getInstance(app).getNotifications();
        assertEquals(1, rows.size());
        assertEquals(Integer.valueOf(42), rows.get(0).getPushId());
        assertEquals("Festival offers", rows.get(0).getTitle());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(BrowserMainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://offers.test/today", tap.getStringExtra("launchURL"));
    }

    @Test
    public void messageOlderThanSixHoursIsDropped() {
        receive(System.currentTimeMillis() - 7 * 60 * 60 * 1000L);

        assertTrue(NotificationController.getInstance(app).getNotifications().isEmpty());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
