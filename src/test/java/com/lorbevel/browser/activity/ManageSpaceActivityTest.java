/*
 * Checks the clear-data screen against real stored data. A history row and a cookie are stored
 * first, then the submit button is pressed three times. With nothing ticked, nothing is cleared
 * and a prompt toast appears. With cookies ticked, only cookies are cleared. With history also
 * ticked, the history goes too.
 */
package com.lorbevel.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;
import android.widget.CheckBox;

import app.cache.DatabaseHelper;
import com.lorbevel.browser.controller.HistoryManager;
import com.lorbevel.browser.TestApp;
import com.micromaxinfo.browser.R;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The system "manage space" screen. */
@RunWith(RobolectricTestRunner.class)
public class ManageSpaceActivityTest {

    @After
    public void tearDown() {
        // Runs after the test, so the history row and the cookie it stored pass through
        // TestApp.reset before any other test starts.
        TestApp.reset();
    }

    @Test
    public void clearsWhatIsTickedAndAsksWhenNothingIs() {
        HistoryManager.getInstance(RuntimeEnvironment.getApplication()).addHistory("https://site.test/", "Site");
        CookieManager.getInstance().setCookie("https://site.test/", "session=1");
        // The history row and the cookie are stored before the activity is built, so the screen
        // starts with data to clear.
        ManageSpaceActivity activity = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();

        // No box is ticked yet, so the press only shows the prompt toast, and the cookie read back
        // is still "session=1".
        activity.findViewById(R.id.clear_submit).performClick();
        assertEquals("Select Items to clear", ShadowToast.getTextOfLatestToast());
        assertEquals("session=1", CookieManager.getInstance().getCookie("https://site.test/"));

        CheckBox cookies = activity.findViewById(R.id.clear_cookies);
        cookies.setChecked(true);
        // Only the cookies box is ticked here, so only the cookie store is emptied and getCookie
        // now returns null.
        activity.findViewById(R.id.clear_submit).performClick();
        assertEquals("Cleared data", ShadowToast.getTextOfLatestToast());
        assertNull(CookieManager.getInstance().getCookie("https://site.test/"));
        // After a clear, the screen unticks each box it cleared, so the cookies box reads false
        // again.
        assertFalse(cookies.isChecked());
        // History was not ticked, so the single row stored before the screen opened is still in
        // the database.
        assertEquals(1, DatabaseHelper.getInstance(activity).getHistory().size());

        ((CheckBox) activity.findViewById(R.id.clear_history)).setChecked(true);
        // This press has history ticked, so the stored history list comes back empty afterwards.
        activity.findViewById(R.id.clear_submit).performClick();
        assertTrue(DatabaseHelper.getInstance(activity).getHistory().isEmpty());
    }
}
