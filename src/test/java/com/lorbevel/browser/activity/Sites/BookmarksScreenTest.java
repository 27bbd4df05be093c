/*
 * Robolectric tests of the bookmarks page of SitesActivity, opened with FragmentPos 0, cover
 * search, returning a tapped URL as the result, and row-menu edit, share and delete. They also
 * cover delete-all and deleting a selected row. Each test seeds two bookmarks straight into the
 * database with the favicon service off, then polls until BookmarkManager has a loaded list before
 * building the activity. Outcomes are read from the database rows, the adapter count, the latest
 * toast and the started share intent.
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
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import app.cache.DatabaseHelper;
import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.controller.BookmarkManager;
import com.micromaxinfo.browser.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The bookmarks page of SitesActivity. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksScreenTest {

    private Context context;
    private DatabaseHelper database;

    @Before
    public void setUp() throws Exception {
        // Turned off before any row is added.
        SitesTestSupport.noFaviconService();
        context = RuntimeEnvironment.getApplication();
        database = DatabaseHelper.getInstance(context);
        // Rows on a port that refuses connections, so favicon loads fail fast and stay local.
        database.addBookMark(new BookMarkBean("http://localhost:1/news", "Daily News"));
        database.addBookMark(new BookMarkBean("http://localhost:1/mail", "Mail"));
        BookmarkManager manager = BookmarkManager.getInstance(context);
        // getBookmarks(true) stays null until the manager has loaded, so the test sleeps in 10 ms
        // steps until the list exists and the page opens with both rows.
        while (manager.getBookmarks(true) == null) {
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() {
        TestApp.reset();
    }

    private SitesActivity open() {
        ActivityController<SitesActivity> controller = Robolectric.buildActivity(SitesActivity.class,
                new Intent(context, SitesActivity.class).putExtra("FragmentPos", 0)).setup();
        idle();
        return controller.get();
    }

    private static BookmarkFragment page(SitesActivity activity) {
        // The page is found by type among the attached fragments. If none matches, the test fails.
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BookmarkFragment) {
                return (BookmarkFragment) fragment;
            }
        }
        throw new AssertionError("no bookmarks page");
    }

    private static RecyclerView list(SitesActivity activity) {
        return page(activity).getView().findViewById(R.id.bookmark_list);
    }

    @Test
    public void searchNarrowsTheListAndATapReturnsTheUrl() throws Exception {
        SitesActivity activity = open();
        RecyclerView list = list(activity);
        // Both seeded rows are listed before any search.
        assertEquals(2, list.getAdapter().getItemCount());

        SearchView search = (SearchView) activity.mainToolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Filtering finishes asynchronously, so the loop below polls for up to about a second,
        // idling the looper each time, until one row remains.
        search.setQuery("news", true);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != 1; i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // Tapping the remaining row should finish the activity with RESULT_OK and the row's URL in
        // the extra URL.
        list.getChildAt(0).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("http://localhost:1/news", shadowOf(activity).getResultIntent().getStringExtra("URL"));
    }

    @Test
    public void editSavesTheTitleInPlaceEvenWhenEmpty() {
        SitesActivity activity = open();
        // Row 0, menu item 0 opens the edit form filled with the current title.
        pickFromRowMenu(list(activity), 0, 0);
        EditText title = activity.findViewById(R.id.et_name);
        assertEquals("Daily News", title.getText().toString());
        // The title is whitespace only, and the save stores it as an empty string while keeping
        // the row and its URL.
        title.setText("  ");
        shadowOf(activity).clickMenuItem(R.id.btn_save);

        // There are still two rows, so the edit updated row 0 in place and did not add a row.
        List<BookMarkBean> rows = database.getBookMarks();
        assertEquals(2, rows.size());
        assertEquals("", rows.get(0).getTitle());
        assertEquals("http://localhost:1/news", rows.get(0).getUrl());
        assertEquals("one item updated.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesTheRowAndShareOffersTheUrl() {
        SitesActivity activity = open();
        RecyclerView list = list(activity);
        // Menu item 2 shares, and the started intent is a chooser holding the share intent under
        // EXTRA_INTENT.
        pickFromRowMenu(list, 0, 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://localhost:1/news", share.getStringExtra(Intent.EXTRA_TEXT));

        // Menu item 1 deletes row 0 with no dialog, leaving Mail in both the database and the
        // adapter.
        pickFromRowMenu(list, 0, 1);
        assertEquals(1, database.getBookMarks().size());
        assertEquals("Mail", database.getBookMarks().get(0).getTitle());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("one item deleted.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAllAsksFirstAndLeavesTheEmptyState() {
        SitesActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        // Declining the delete-all dialog leaves both rows.
        answerLatestDialog(false);
        assertEquals(2, database.getBookMarks().size());

        shadowOf(activity).clickMenuItem(R.id.action_delete);
        answerLatestDialog(true);
        assertTrue(database.getBookMarks().isEmpty());
        // With no rows left, the no_item view shows and the list is no longer visible.
        assertEquals(View.VISIBLE, page(activity).getView().findViewById(R.id.no_item).getVisibility());
        assertFalse(list(activity).getVisibility() == View.VISIBLE);
    }

    @Test
    public void deletingTheSelectedRowKeepsTheOthers() {
        SitesActivity activity = open();
        // Menu item 3 selects row 0. The delete button in the select_all bar then asks for
        // confirmation before removing only that row.
        pickFromRowMenu(list(activity), 0, 3);
        activity.findViewById(R.id.select_all).findViewById(R.id.delete_button).performClick();
        answerLatestDialog(true);
        assertEquals(1, database.getBookMarks().size());
        assertEquals("Mail", database.getBookMarks().get(0).getTitle());
    }
}
