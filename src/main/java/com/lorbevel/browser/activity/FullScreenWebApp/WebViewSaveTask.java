package com.lorbevel.browser.activity.FullScreenWebApp;

import android.database.sqlite.SQLiteException;

/**
 * Saves the given key and value through the activity's database.
 */
class WebViewSaveTask implements Runnable {

    private final WebViewActivity activity;
    private final String key;
    private final String value;

    WebViewSaveTask(final WebViewActivity activity, final String key, final String value) {
        this.activity = activity;
        this.key = key;
        this.value = value;
    }

    /**
     * Tries the save once. State, null and SQLite errors are swallowed, so a failed save is simply
     * lost.
     */
    @Override
    public void run() {
        try {
            activity.database.save(key, value);
        } catch (IllegalStateException ex) {
            // saving is skipped
        } catch (NullPointerException ex) {
            // saving is skipped
        } catch (SQLiteException ex) {
            // saving is skipped
        }
    }
}
