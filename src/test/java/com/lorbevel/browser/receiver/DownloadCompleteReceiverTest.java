/*
 * Checks under Robolectric that a DOWNLOAD_COMPLETE broadcast for a finished system download ends
 * up as one row in the app's downloads table. The SystemDownloads shadow stands in for
 * DownloadManager.query: it returns one successful row with id 17, an empty title and a local file
 * name. The test sends the broadcast for id 17, lets queued work run with TestApp.idle, and then
 * reads the rows back through DatabaseHelper.
 */
package com.lorbevel.browser.receiver;

import static org.junit.Assert.assertEquals;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;

import app.cache.DatabaseHelper;
import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.beans.DownloadBean;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** A download the system DownloadManager finished becomes a row of the Downloads table. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadCompleteReceiverTest.SystemDownloads.class)
public class DownloadCompleteReceiverTest {

    /** The system's download list, with the columns its cursor has on a device. */
    @Implements(DownloadManager.class)
    public static class SystemDownloads {
        /**
         * The query argument is ignored, so every query gets this same single row, whatever id it
         * filters on.
         */
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            MatrixCursor rows = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_TITLE,
                    DownloadManager.COLUMN_LOCAL_FILENAME, DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP,
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
                    DownloadManager.COLUMN_URI, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_MEDIA_TYPE});
            // The title is empty, so the expected name "guide.pdf" equals the last segment of the
            // local file name, not the title; id 17 matches the broadcast's extra.
            rows.addRow(new Object[]{17L, "", "/sdcard/Download/guide.pdf", 1000L, 2048L, 2048L,
                    "http://files.test/guide.pdf", DownloadManager.STATUS_SUCCESSFUL, "application/pdf"});
            return rows;
        }
    }

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    public void tearDown() {
        TestApp.reset();
    }

    @Test
    public void completedSystemDownloadIsRecordedUnderItsFileName() {
        TestApp.context().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 17L));
        // The database is read only after this call, so any work the broadcast queued gets to run
        // first.
        TestApp.idle();

        List<DownloadBean> rows = DatabaseHelper.getInstance(TestApp.context()).getDownloads();
        // Exactly one row: a second insert for the same download would fail this.
        assertEquals(1, rows.size());
        assertEquals("guide.pdf", rows.get(0).getName());
        assertEquals("/sdcard/Download/guide.pdf", rows.get(0).getPath());
        // The cast selects assertEquals(long, long) rather than comparing boxed objects.
        assertEquals(17L, (long) rows.get(0).getDmKey());
    }
}
