/*
 * Keeps the browser's bookmarks in an in-memory map keyed by URL, filled once by a background task
 * from DatabaseHelper and kept in step with the database as bookmarks are added, removed, updated
 * or cleared. The one shared instance starts the load in its constructor. The loader holds the
 * same lock as the synchronized methods, so they see either no map or the complete one. Readers
 * that can run before the load ends return null or false, while add, remove, thumbnail and clear
 * use the map directly. Suggestion and bookmark lists are built as new lists on each call.
 */
package com.lorbevel.browser.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import app.cache.DatabaseHelper;

import com.lorbevel.browser.beans.BookMarkBean;
import com.lorbevel.browser.beans.BookmarkHistoryBaseBean;
import com.lorbevel.browser.beans.SuggestionBean;
import com.micromaxinfo.browser.R;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BookmarkManager {

    /**
     * Raw rows last read by the loader; the public methods read and update the map below, not this
     * list.
     */
    List<BookMarkBean> bookmarks;
    /**
     * URL to bookmark; stays null until the background load assigns it, which is how callers tell
     * an unfinished load from an empty one.
     */
    private Map<String, BookMarkBean> bookmarkMap;
    /**
     * Single worker thread used for the initial load; shut down in finalize.
     */
    private final ExecutorService executor;
    Context context;
    static BookmarkManager instance;
    /**
     * Set by the loader's constructor on the calling thread and refreshed by the write methods;
     * getSuggestions uses it without setting it first.
     */
    DatabaseHelper database;

    private BookmarkManager(Context context) {
        /*
         * Load the bookmarks on a separate background thread so the
         * constructor does not block.
         */
        this.context = context;
        executor = Executors.newSingleThreadExecutor();
        // The task locks this manager while loading, so synchronized callers wait until the map is
        // in place.
        executor.execute(new LoadBookmarksTask(context));
    }

    /**
     * Not synchronized, so it reads whatever map reference is current and answers false both
     * before the load and for unknown URLs.
     */
    public boolean containsUrl(String url) {
        return null != bookmarkMap ? bookmarkMap.containsKey(url) : false;
    }

    /**
     * Writes through saveBookMark and returns true without checking the result; the map is not
     * touched, so map readers see the change only when the same object is stored there.
     */
    public synchronized boolean updateBookmark(BookMarkBean bookmark) {
        database = DatabaseHelper.getInstance(context);
        database.saveBookMark(bookmark);
        return true;
    }

    @Override
    protected void finalize() throws Throwable {
        executor.shutdownNow();
        super.finalize();
    }

    /**
     * Creates the shared instance on the first call with that context and returns it afterwards;
     * contexts given on later calls are ignored.
     */
    public static BookmarkManager getInstance(Context context) {
        if (null == instance) {
            instance = new BookmarkManager(context);
        }
        return instance;
    }

    /**
     * Null items and folders give false; otherwise the row and the map entry for its URL are
     * removed and true is returned without checking the database result.
     */
    public synchronized boolean removeBookmark(BookMarkBean item) {
        boolean success;
        if (null == item || item.isFolder()) {
            success = false;
        } else {
            final String methodPrefix = "deleteItem" + item;
            database = DatabaseHelper.getInstance(context);
            database.removeBookMark(item);
            bookmarkMap.remove(item.getUrl());
            success = true;
        }
        return success;
    }

    /**
     * Returns true only for a URL that java.net.URL can parse on a page at progress 100. A
     * parseable URL at lower progress shows the toast even when showError is false, so progress 80
     * gives false with a toast; a MalformedURLException or NullPointerException shows it only when
     * showError is set.
     */
    public boolean validateUrl(final Context context, final String url, int progress, boolean showError) {
        try {
            new URL(url);
            if (progress< 100) {
                Toast.makeText(context, "Bookmark not supported on this page", Toast.LENGTH_LONG).show();
                return false;
            }
            return true;

        } catch (MalformedURLException e) {
            if(showError)
                Toast.makeText(context, "Bookmark not supported on this page", Toast.LENGTH_LONG).show();
            return false;

        }catch (NullPointerException e) {
            if(showError)
                Toast.makeText(context, "Bookmark not supported on this page", Toast.LENGTH_LONG).show();
            return false;

        }

    }

    // Returns null if the bookmarks are not loaded yet
    public synchronized BookMarkBean getBookmark(String url) {
        if (bookmarkMap == null) {
            return null;
        }
        BookMarkBean item = bookmarkMap.get(url);
        return item;
    }

    /**
     * Null input, folders and bytes that do not decode as an image are ignored. The bitmap is
     * re-encoded as PNG, so the stored bytes are PNG whatever the source format; they go onto the
     * item and into the map under its URL, and nothing here writes them to the database.
     */
    public synchronized void setThumbnail(BookMarkBean item, byte[] imageChunk) {
        if (null == item || null == imageChunk || item.isFolder()) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageChunk, 0, imageChunk.length);
        if (null == bitmap) {
            return;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0/*ignored for PNG*/, stream);
        byte[] byteArray = stream.toByteArray();
        item.setBitmap(byteArray);
        bookmarkMap.put(item.getUrl(), item);
    }

    /**
     * Reads every row from the database rather than the map, and sorts only when includeSources is
     * true. Folders are skipped; each other bookmark becomes a suggestion with its URL, title and
     * the bookmark icon.
     */
    public synchronized List<SuggestionBean> getSuggestions(boolean includeSources) {
        List<BookMarkBean> bookmarks = new ArrayList<BookMarkBean>(database.getBookMarks());
        if (includeSources)
            Collections.sort(bookmarks, new BookmarkComparator());
        List<SuggestionBean> list = new ArrayList<SuggestionBean>();
        for (BookmarkHistoryBaseBean item : bookmarks) {
            if (item.isFolder())
                continue;
            SuggestionBean suggestion = new SuggestionBean();
            suggestion.setUrl(item.getUrl());
            suggestion.setTitle(item.getTitle());
            suggestion.setImageId(R.drawable.ic_bookmark);
            list.add(suggestion);
        }
        return list;
    }

    /**
     * Orders non-folders before folders, then by title lower-cased in the default locale, so
     * "apple" sorts before "Banana". A null on either side counts as equal.
     */
    private static class BookmarkComparator implements Comparator {

        BookmarkComparator() {
        }

        public int compare(Object objectA, Object objectB) {
            BookmarkHistoryBaseBean itemA = (BookMarkBean) objectA;
            BookmarkHistoryBaseBean itemB = (BookMarkBean) objectB;

            if (itemA != null && itemB != null) {
                if (itemA.isFolder() == itemB.isFolder()) {
                    String nameA = itemA.getTitle();
                    String nameB = itemB.getTitle();
                    return nameA.toLowerCase(Locale.getDefault()).compareTo(nameB.toLowerCase(Locale.getDefault()));
                } else
                    return itemA.isFolder() ? 1 : -1;
            } else
                return 0;
        }
    }

    /**
     * Returns the loaded bookmarks, or null if they are not loaded yet.
     *
     * @param createFolders
     *            indicates if the list is sorted by title, folders last.
     */
    public synchronized List<BookMarkBean> getBookmarks(boolean createFolders) {
        if (bookmarkMap == null) {
            return null;
        }

        // A new list of the map's values, so sorting or removing from it leaves the map as is;
        // unsorted, the order is whatever the HashMap yields.
        List<BookMarkBean> bookmarks = new ArrayList<BookMarkBean>(bookmarkMap.values());
        if (createFolders)
            Collections.sort(bookmarks, new BookmarkComparator());
        return bookmarks;
    }

    /**
     * A task that loads bookmarks from local storage in background.
     */
    private class LoadBookmarksTask implements Runnable {

        private final Context context;

        /**
         * Runs on the caller's thread while the manager is being built, so the manager's database
         * field is set before getInstance returns.
         */
        LoadBookmarksTask(Context context) {
            this.context = context;
            database = DatabaseHelper.getInstance(context);
        }

        /**
         * Holds the manager lock, so synchronized methods wait for the load. The map is built
         * locally and assigned at the end, so readers see either null or the full map. Entries
         * are the stored rows themselves (with their ids), and a repeated URL keeps the last one.
         */
        public void run() {
            synchronized (BookmarkManager.this) {
                Map<String, BookMarkBean> bookmarkMap = new HashMap<String, BookMarkBean>();
                bookmarks = database.getBookMarks();

                if (null != bookmarks && !bookmarks.isEmpty()) {
                    // There are some bookmarks to process
                    for (BookmarkHistoryBaseBean item : bookmarks) {
                        BookMarkBean bookmark = (BookMarkBean) item;
                        bookmarkMap.put(item.getUrl(), bookmark);
                    }
                }
                BookmarkManager.this.bookmarkMap = bookmarkMap;
            }
        }
    }

    /**
     * A null URL or one already in the map gives false. An empty URL still enters the map but is
     * not stored in the database, so it is gone after the next load. The map is read directly
     * here, so the load must have finished.
     */
    public synchronized boolean addBookmark(BookMarkBean item) {
        boolean success = true;
        String url = item.getUrl();
        {
            if (null == url || bookmarkMap.containsKey(url))
                success = false;
            else {
                // Empty urls are not written to the database
                if (!TextUtils.isEmpty(url)) {
                    database = DatabaseHelper.getInstance(context);
                    database.addBookMark(item);
                }
                bookmarkMap.put(url, item);
                success = true;
            }
        }
        return success;
    }

    /**
     * Empties the database table and the map; the map stays non-null, so later readers see an
     * empty list rather than the not-loaded null.
     */
    public synchronized void clearBookmarks() {

        database = DatabaseHelper.getInstance(context);
        database.clearBookMarks();
        bookmarkMap.clear();
    }
}
