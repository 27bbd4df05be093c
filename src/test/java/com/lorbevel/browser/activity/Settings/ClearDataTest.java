/*
 * Robolectric tests drive the clear-data rows, both on the clear-data page inside the settings
 * screen and on the standalone clear-data screen. Before each test a history row and a cookie are
 * seeded for one site. Each row is clicked, its confirm dialog answered, and the test waits up to
 * five seconds for a marker task queued on the application executor. It then checks the cookie,
 * the history table and the latest toast.
 */
package com.lorbevel.browser.activity.Settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.webkit.CookieManager;

import app.cache.DatabaseHelper;
import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.controller.HistoryManager;
import com.lorbevel.browser.TestApp;
import com.micromaxinfo.browser.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The clear-data page of the settings screen and the clear-data screen. */
@RunWith(RobolectricTestRunner.class)
public class ClearDataTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Both seeds use the same site, so each clear is checked against a known non-empty state.
        HistoryManager.getInstance(RuntimeEnvironment.getApplication()).addHistory("https://site.test/", "Site");
        CookieManager.getInstance().setCookie("https://site.test/", "session=1");
    }

    @After
    public void tearDown() {
        // Undoes app-wide state through TestApp, so the next test starts from its own seed.
        TestApp.reset();
    }

    private static void idle() {
        // Runs every task posted to the paused main looper, so clicks, fragment changes and toasts
        // take effect before asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens one row's confirm dialog, answers it, and waits for the work it hands to the executor. */
    private void clear(int row, boolean confirm) throws InterruptedException {
        // The row click is expected to open a dialog, and getLatestDialog returns the newest one
        // shown.
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(confirm ? R.id.confirm_button : R.id.cancel_popup).performClick();
        // The marker countdown is queued after the dialog's answer. Once it runs, the executor has
        // reached it, and work submitted earlier has had its turn if tasks run in submission
        // order.
        CountDownLatch done = new CountDownLatch(1);
        BrowserApplication.getExecutor().execute(done::countDown);
        // Fails the test if the marker has not run within five seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Runs results posted back to the main thread, such as toasts.
        idle();
        // Both confirming and cancelling must dismiss the dialog.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void cookiesAndHistoryAreClearedOnlyWhenConfirmed() throws Exception {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        // Opens the clear-data page inside the settings screen, and the idle lets the page attach.
        activity.findViewById(R.id.clearBrowser).performClick();
        idle();
        // Cancelling must leave the seeded cookie in place.
        clear(R.id.clearCookies, false);
        assertEquals("session=1", CookieManager.getInstance().getCookie("https://site.test/"));

        clear(R.id.clearCookies, true);
        assertNull(CookieManager.getInstance().getCookie("https://site.test/"));
        assertEquals("Cookies cleared", ShadowToast.getTextOfLatestToast());

        clear(R.id.clearHistory, true);
        assertTrue(DatabaseHelper.getInstance(activity).getHistory().isEmpty());
        assertEquals("History cleared", ShadowToast.getTextOfLatestToast());

        // Web storage has no seed, so only its toast is checked.
        clear(R.id.clearWebStore, true);
        assertEquals("Web storage cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyConfirmedJustBeforeLeavingThePageIsStillCleared() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.clearBrowser).performClick();
        idle();
        // The page is taken before back is pressed, so it can still be reached after it leaves the
        // container.
        ClearDataFragment page = (ClearDataFragment) ((SettingsActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
        activity.onBackPressed();
        idle();
        // Calls the clear directly, as a confirm that lands after the page has left the screen
        // would.
        page.clearHistory();
        idle();
        assertTrue(DatabaseHelper.getInstance(activity).getHistory().isEmpty());
        assertEquals("History cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theClearDataScreenClearsCookiesAndHistory() throws Exception {
        // The standalone screen shows its rows at once, so no navigation click or idle comes
        // before the first clear.
        activity = Robolectric.buildActivity(ClearDataActivity.class).setup().get();
        clear(R.id.clearCookies, true);
        assertNull(CookieManager.getInstance().getCookie("https://site.test/"));
        clear(R.id.clearHistory, true);
        assertTrue(DatabaseHelper.getInstance(activity).getHistory().isEmpty());
        assertEquals("History cleared", ShadowToast.getTextOfLatestToast());
    }
}
