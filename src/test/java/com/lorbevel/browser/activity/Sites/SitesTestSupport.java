package com.lorbevel.browser.activity.Sites;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.TestApp;
import com.micromaxinfo.browser.R;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the bookmark and history screen tests. */
final class SitesTestSupport {

    private SitesTestSupport() {
    }

    /** Points the favicon service at a closed local port, so rows without an icon stay offline. */
    static void noFaviconService() {
        TestApp.setStatic("app.task2.FaviconLoader", "serviceUrl", "http://localhost:1/?domain_url=");
    }

    /** Runs the main looper, frames included, so lists are laid out again. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
    }

    /** Presses a row long enough for the list's long-press menu, then picks one of its entries. */
    static void pickFromRowMenu(RecyclerView list, int row, int entry) {
        View child = list.getChildAt(row);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        // The menu dialog takes the gesture over, so the list sees it cancelled.
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, x, y, 0));
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView entries = menu.findViewById(R.id.listView);
        entries.performItemClick(null, entry, entry);
        idle();
    }

    /** Clicks confirm or cancel in the latest popup_item dialog. */
    static void answerLatestDialog(boolean confirm) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(confirm ? R.id.confirm_button : R.id.cancel_popup).performClick();
        idle();
    }
}
