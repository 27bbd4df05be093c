package com.lorbevel.browser.activity.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.DatabaseHelper;
import app.util2.AppUtils2;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.TestApp;
import com.micromaxinfo.browser.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 54: the notification centre lists, opens and deletes stored notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCentreTest {

    private DatabaseHelper database;

    @Before
    public void setUp() {
        database = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        store("Old offer", "site.test/old", AppUtils2.twoDaysAgoStartMillis() - 24 * 60 * 60 * 1000L);
        // A second past midnight: the day-start helpers keep the current millisecond.
        store("New offer", "site.test/new", AppUtils2.todayStartMillis() + 1000);
    }

    @After
    public void tearDown() {
        TestApp.reset();
    }

    private void store(String title, String url, long time) {
        NotificationBean bean = new NotificationBean(title, "Text of " + title, "", "", "", url, 7, false,
                "false", "false", "0", "false", "false", true, "false");
        bean.setTime(time);
        database.getRuntimeExceptionDao(NotificationBean.class).create(bean);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void listsByDayOpensARowAndDeletesAllOnConfirm() {
        NotificationManagerActivity activity = Robolectric.buildActivity(NotificationManagerActivity.class).setup().get();
        idle();
        List<String> rows = new ArrayList<>();
        for (NotificationBean bean : activity.adapter.notifications) {
            rows.add(bean.getLaunchURL().equals("HEAD") ? "# " + bean.getTitle() : bean.getTitle());
        }
        assertEquals(List.of("# Today", "New offer", "# Old Notifications", "Old offer"), rows);

        RecyclerView list = activity.findViewById(R.id.notification_list);
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://site.test/new", opened.getStringExtra("webview_url"));
        for (NotificationBean stored : database.getNotifications()) {
            assertEquals(stored.getTitle().equals("New offer"), stored.isRead());
        }

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel_popup).performClick();
        assertEquals(2, database.getNotifications().size());
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(database.getNotifications().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_item).getVisibility());
    }
}
