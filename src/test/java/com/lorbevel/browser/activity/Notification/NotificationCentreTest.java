/*
 * Drives the notification centre from a push stored in the database to what the list shows and
 * what a tap opens. The stored helper writes pushes with chosen receive times. The openCentre
 * helper opens the centre the way the toolbar button does, and the list and rows helpers lay out
 * the RecyclerView and read back the rows as text. One test also starts a local app server whose
 * state file, in a temporary folder, records when a read push is opened. The other tests cover a
 * database upgraded from schema version 121 and the confirm-then-delete flow.
 */
package com.lorbevel.browser.activity.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.DatabaseHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.FullScreenWebApp.WebViewActivity;
import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.controller.NotificationController;
import com.lorbevel.browser.network.AppServerProcess;
import com.micromaxinfo.browser.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The notification centre, opened from the main screen's toolbar. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCentreTest {

    /**
     * Holds the app server's state file. The folder is created and removed for each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Stays null unless a test starts a server, which is why tearDown checks it before stopping.
     */
    private AppServerProcess server;
    /**
     * The JSON file the server writes its state to. The opened helper reads it back.
     */
    private File state;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        TestApp.reset();
    }

    /** A stored push, received at the given time. */
    private static void stored(int pushId, String title, String url, long time) {
        NotificationBean bean = new NotificationBean(title, "text of " + title, null, null, null, url, pushId, false,
                "false", "true", null, null, null, true, null);
        // The time is set only after addNotification and then written with updateNotification, so
        // the stored row ends up with the given receive time, which decides whether it is grouped
        // under today or old.
        NotificationController.getInstance(TestApp.context()).addNotification(bean);
        bean.setTime(time);
        DatabaseHelper.getInstance(TestApp.context()).updateNotification(bean);
    }

    private NotificationManagerActivity openCentre() {
        // Opens the centre through the main screen: the toolbar button's click only records the
        // started intent, so that same intent is used to build and set up
        // NotificationManagerActivity, and idling lets its posted loading work run.
        BrowserMainActivity main = TestApp.startBrowser(null).get();
        main.findViewById(R.id.action_notification).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        NotificationManagerActivity centre = Robolectric.buildActivity(NotificationManagerActivity.class, opened).setup().get();
        TestApp.idle();
        return centre;
    }

    private static RecyclerView list(NotificationManagerActivity centre) {
        RecyclerView list = centre.findViewById(R.id.notification_list);
        // Without an explicit measure and layout the RecyclerView creates no child views in this
        // environment. The 4000 pixel height leaves room for every row used here.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.header_title);
            // A row with a header_title view is a section header and is returned as "# " plus its
            // text. Any other row is returned as its notification_title text.
            shown.add(header != null ? "# " + header.getText() : ((TextView) row.findViewById(R.id.notification_title)).getText().toString());
        }
        return shown;
    }

    /**
     * Reads pushes.<id>.opened from the server's state file. Any exception, such as a file not yet
     * written or a push not yet present, gives null, so this can be polled until the report
     * arrives.
     */
    private Long opened(int pushId) {
        try {
            JsonObject pushes = new JsonParser().parse(new String(Files.readAllBytes(state.toPath())))
                    .getAsJsonObject().getAsJsonObject("pushes");
            return pushes.getAsJsonObject("" + pushId).get("opened").getAsLong();
        } catch (Exception notYet) {
            return null;
        }
    }

    @Test
    public void listsTodayAndOldAndOpensARowInThePageViewer() throws Exception {
        // The three pushes are received 7 days ago, 1 second ago and now. The two recent ones fall
        // under "Today", newest first, and the week-old one falls under "Old Notifications".
        long now = System.currentTimeMillis();
        stored(1, "Last week", "old.test/a", now - 7 * 24 * 60 * 60 * 1000L);
        stored(2, "This morning", "offers.test/today", now - 1000);
        stored(3, "Just now", "https://news.test/b", now);
        NotificationManagerActivity centre = openCentre();

        RecyclerView list = list(centre);
        assertEquals(List.of("# Today", "Just now", "This morning", "# Old Notifications", "Last week"), rows(list));

        list.getChildAt(2).performClick();
        Intent page = shadowOf(centre).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://offers.test/today", page.getStringExtra("webview_url"));
        // Only push 2 was tapped, so it is the only one marked read. The title is the assertion
        // message, which names the failing row.
        for (NotificationBean bean : NotificationController.getInstance(TestApp.context()).getNotifications()) {
            assertEquals(bean.getTitle(), bean.getPushId() == 2, bean.isRead());
        }
        // A row already read reports its opening to the app's server.
        state = new File(tmp.getRoot(), "state.json");
        // The state file is named before the server starts so that the server writes there, and
        // the app is then pointed at the server's base URL.
        server = AppServerProcess.start(null, state);
        AppServerProcess.pointAppAt(TestApp.context(), server.baseUrl());
        list(centre).getChildAt(2).performClick();
        // Reporting happens off the main thread, so the state file is polled until push 2 shows an
        // opened value of 1.
        assertTrue(TestApp.await(() -> Long.valueOf(1).equals(opened(2))));
    }

    @Test
    public void storedPushesWorkAfterAnUpgradeFromVersion121() {
        // The push table as version 121 left it, before the two columns of version 122.
        SQLiteDatabase db = DatabaseHelper.getInstance(TestApp.context()).getWritableDatabase();
        // Dropping the two columns and setting version 121 makes the table look as version 121
        // left it. Closing the helper and resetting make the next getInstance open the file afresh
        // at version 121.
        db.execSQL("ALTER TABLE `PushNotification` DROP COLUMN isNotificationClicked");
        db.execSQL("ALTER TABLE `PushNotification` DROP COLUMN web_status");
        db.setVersion(121);
        DatabaseHelper.getInstance(TestApp.context()).close();
        TestApp.reset();

        // The push is stored and read back through the same controller as in normal use, and must
        // come back as a single row.
        stored(1, "Offer", "offers.test", System.currentTimeMillis());
        assertEquals(1, NotificationController.getInstance(TestApp.context()).getNotifications().size());
    }

    @Test
    public void deleteAllAsksFirstAndEmptiesTheCentreOnConfirm() {
        stored(1, "Offer", "offers.test", System.currentTimeMillis());
        NotificationManagerActivity centre = openCentre();
        Toolbar toolbar = centre.findViewById(R.id.toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Cancelling the confirmation dialog leaves the push stored. The adapter still holds 2
        // items: the "Today" header and the one row.
        ask.findViewById(R.id.cancel_popup).performClick();
        assertEquals(1, NotificationController.getInstance(TestApp.context()).getNotifications().size());
        assertEquals(2, list(centre).getAdapter().getItemCount());

        toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0);
        // Confirming deletes every stored push, and the screen switches from the list to the
        // no_item view.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        assertTrue(NotificationController.getInstance(TestApp.context()).getNotifications().isEmpty());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.no_item).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.notification_list).getVisibility());
    }
}
