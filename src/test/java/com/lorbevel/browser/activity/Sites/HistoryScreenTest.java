/*
 * Robolectric tests of the history page of SitesActivity cover several behaviours. Visits are
 * grouped under day headers, a tap on a visit returns its URL, a tap on a header collapses and
 * expands its day, and single and full deletes respect the confirm dialog. Four visits are written
 * straight through the HistoryBean DAO, each timed into a different day bucket by the AppUtils
 * day-start helpers. Header rows carry the url HEAD with the day name as title, so the adapter's
 * items interleave headers and visits.
 */
package com.lorbevel.browser.activity.Sites;

import static com.lorbevel.browser.activity.Sites.SitesTestSupport.answerLatestDialog;
import static com.lorbevel.browser.activity.Sites.SitesTestSupport.idle;
import static com.lorbevel.browser.activity.Sites.SitesTestSupport.pickFromRowMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.cache.DatabaseHelper;
import app.util.AppUtils;
import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.beans.HistoryBean;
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

/** The history page of SitesActivity (extra FragmentPos 1). */
@RunWith(RobolectricTestRunner.class)
public class HistoryScreenTest {

    private DatabaseHelper database;

    @Before
    public void setUp() {
        SitesTestSupport.noFaviconService();
        Context context = RuntimeEnvironment.getApplication();
        database = DatabaseHelper.getInstance(context);
        // One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
        long hour = 60 * 60 * 1000L;
        // Oldest first, at rising positions, as visits are stored.
        visit(1, "http://localhost:1/old", AppUtils.twoDaysAgoStartMillis() - 5 * 24 * hour);
        visit(2, "http://localhost:1/two-days", AppUtils.twoDaysAgoStartMillis() + hour);
        visit(3, "http://localhost:1/yesterday", AppUtils.yesterdayStartMillis() + hour);
        // A second past midnight: the day-start helpers keep the current millisecond.
        visit(4, "http://localhost:1/today", AppUtils.todayStartMillis() + 1000);
    }

    @After
    public void tearDown() {
        TestApp.reset();
    }

    private void visit(int position, String url, long time) {
        HistoryBean bean = new HistoryBean(url, url.substring(url.lastIndexOf('/') + 1));
        bean.setPosition(position);
        bean.setVisitedTime(time);
        bean.setTime(time);
        // Written through the DAO so the position and both times are stored exactly as set.
        database.getRuntimeExceptionDao(HistoryBean.class).create(bean);
    }

    private SitesActivity open() {
        SitesActivity activity = Robolectric.buildActivity(SitesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SitesActivity.class).putExtra("FragmentPos", 1))
                .setup().get();
        idle();
        return activity;
    }

    private static HistoryFragment page(SitesActivity activity) {
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HistoryFragment) {
                return (HistoryFragment) fragment;
            }
        }
        throw new AssertionError("no history page");
    }

    @Test
    public void visitsAreGroupedByDayAndATapReturnsTheUrl() {
        SitesActivity activity = open();
        List<String> rows = new ArrayList<>();
        for (HistoryBean bean : page(activity).adapter.items) {
            // Headers get a leading # so one list shows both the order and the grouping.
            rows.add(bean.getUrl().equals("HEAD") ? "# " + bean.getTitle() : bean.getTitle());
        }
        // The newest day comes first and each header is followed by its visit, the reverse of
        // insertion order.
        assertEquals(List.of("# Today", "today", "# Yesterday", "yesterday", "# Two Days Ago", "two-days",
                "# Old History", "old"), rows);

        RecyclerView list = page(activity).getView().findViewById(R.id.bookmark_list);
        list.getChildAt(2).performClick(); // the "Yesterday" header is no page
        assertFalse(activity.isFinishing());
        // Index 3 is the yesterday visit under its header.
        list.getChildAt(3).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://localhost:1/yesterday", shadowOf(activity).getResultIntent().getStringExtra("URL"));
    }

    @Test
    public void aDayHeaderOfTheHistoryOpenedFromTheMainScreenCollapsesAndExpandsItsVisits() {
        // The page is reached from the main screen's bottom menu, so the test uses the intent that
        // screen builds.
        BrowserMainActivity main = TestApp.startBrowser(null).get();
        main.findViewById(R.id.bottom_menu).performClick();
        TestApp.idle();
        main.findViewById(R.id.slider_history).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        Intent history = shadowOf(main).getNextStartedActivity();
        // Other activities may be started first, so the loop skips ahead to the SitesActivity
        // intent.
        while (!SitesActivity.class.getName().equals(history.getComponent().getClassName())) {
            history = shadowOf(main).getNextStartedActivity();
        }
        SitesActivity activity = Robolectric.buildActivity(SitesActivity.class, history).setup().get();
        idle();
        RecyclerView list = page(activity).getView().findViewById(R.id.bookmark_list);

        list.getChildAt(0).findViewById(R.id.daysLayout).performClick(); // "Today"
        idle();
        assertFalse(activity.isFinishing());
        // With Today collapsed, its one visit is hidden: item 1 becomes the Yesterday header and
        // the count drops from 8 to 7.
        assertEquals("Yesterday", page(activity).adapter.items.get(1).getTitle());
        assertEquals(7, list.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.daysLayout).performClick();
        idle();
        // Expanding brings back the today visit at index 1 and all 8 rows.
        assertEquals("today", page(activity).adapter.items.get(1).getTitle());
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void oneRowOrAllRowsAreDeletedOnlyWhenConfirmed() {
        SitesActivity activity = open();
        RecyclerView list = page(activity).getView().findViewById(R.id.bookmark_list);
        // Row 1 is the today visit, since row 0 is its header. Menu item 0 deletes it with no
        // dialog, leaving three visits.
        pickFromRowMenu(list, 1, 0);
        assertEquals(3, database.getHistory().size());
        assertTrue(database.getHistoryByUrl("http://localhost:1/today").isEmpty());

        // Delete-all asks first, and declining keeps the three remaining visits.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        answerLatestDialog(false);
        assertEquals(3, database.getHistory().size());
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        answerLatestDialog(true);
        assertTrue(database.getHistory().isEmpty());
    }
}
