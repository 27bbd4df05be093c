/*
 * Reads and writes browsing history through DatabaseHelper from one shared instance. Construction
 * starts a background load of all history into historyList under the manager's lock, and
 * loadHistory repeats that load on the caller's thread. The other methods go to the database on
 * each call: suggestions come from searchHistory, sorted and stripped of folders, while adds,
 * removals and thumbnails change rows by URL.
 */
package com.lorbevel.browser.controller;

import android.content.Context;

import app.cache.DatabaseHelper;

import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.beans.SuggestionBean;
import com.micromaxinfo.browser.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HistoryManager {

    DatabaseHelper database;
    private final ExecutorService executor;
    Context context;
    static HistoryManager instance;
    /**
     * Last full read of history; public, and replaced wholesale by each load.
     */
    public List<HistoryBean> historyList;

    private HistoryManager(Context context) {
        this.context = context;
        executor = Executors.newSingleThreadExecutor();
        executor.execute(new LoadHistoryTask(context));
    }

    public static HistoryManager getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryManager(context);
        }
        return instance;
    }


    /**
     * Reloads on the caller's thread and returns the same list it stores in historyList.
     */
    public synchronized List<HistoryBean> loadHistory() {
        database = DatabaseHelper.getInstance(context);
        historyList = database.getHistory();
        return historyList;
    }

    @Override
    protected void finalize() throws Throwable {
        executor.shutdownNow();
        super.finalize();
    }

    private class LoadHistoryTask implements Runnable {

        private final Context context;

        /**
         * Sets the manager's database field on the caller's thread before getInstance returns, so
         * getSuggestions can use it.
         */
        LoadHistoryTask(Context context) {
            this.context = context;
            database = DatabaseHelper.getInstance(context);
        }

        public void run() {
            synchronized (HistoryManager.this) {
                database = DatabaseHelper.getInstance(context);
                historyList = database.getHistory();
            }
        }
    }

    /**
     * Non-folders come first, then titles compared lower-cased in the default locale; a null on
     * either side counts as equal.
     */
    private static class HistoryComparator implements Comparator {

        HistoryComparator() {
        }

        public int compare(Object objectA, Object objectB) {
            HistoryBean itemA = (HistoryBean) objectA;
            HistoryBean itemB = (HistoryBean) objectB;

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

    public synchronized void clearHistory() {
        database = DatabaseHelper.getInstance(context);
        database.clearHistory();
    }


    /**
     * Returns null, not an empty list, when the search finds nothing; a search that finds only
     * folders returns an empty list.
     */
    public synchronized List<SuggestionBean> getSuggestions(String query) {

        ArrayList<HistoryBean> histories = database.searchHistory(query);
        if (histories != null && histories.size() > 0) {
            List<HistoryBean> historyList = new ArrayList<HistoryBean>(histories);
            Collections.sort(historyList, new HistoryComparator());
            List<SuggestionBean> list = new ArrayList<SuggestionBean>();
            for (HistoryBean item : historyList) {
                if (item.isFolder())
                    continue;
                SuggestionBean suggestion = new SuggestionBean();
                suggestion.setUrl(item.getUrl());
                suggestion.setTitle(item.getTitle());
                suggestion.setImageId(R.drawable.ic_history);
                list.add(suggestion);
            }
            return list;
        } else
            return null;
    }

    /**
     * Deletes every row stored for this URL, one at a time.
     */
    public synchronized void removeHistory(String url) {
        database = DatabaseHelper.getInstance(context);
        List<HistoryBean> history = database.getHistoryByUrl(url);
        if (history != null && history.size() > 0) {
            for (HistoryBean item : history) {
                database.removeHistory(item);
            }
        }
    }

    /**
     * A null or empty title is replaced by the URL, so each entry has a title to show.
     */
    public synchronized void addHistory(String url, String title) {

        database = DatabaseHelper.getInstance(context);
        if (null == title || title.isEmpty())
            title = url;
        HistoryBean item = new HistoryBean(url, title);
        insertHistory(item);
    }

    /**
     * Stores the bytes as given, without re-encoding, on every row for the URL and writes each row
     * back.
     */
    public synchronized void setThumbnail(String url, byte[] imageChunk) {

        database = DatabaseHelper.getInstance(context);
        List<HistoryBean> history = database.getHistoryByUrl(url);
        if (null == history ||history.isEmpty())
            return;
        for(HistoryBean item : history) {
            item.setBitmap(imageChunk);
            database.updateHistory(item);
        }
    }

    /**
     * Copies only URL and title into a new bean stamped with the current time; nothing here looks
     * for an earlier row with the same URL, so each call adds a row.
     */
    private synchronized void insertHistory(HistoryBean item) {
        database = DatabaseHelper.getInstance(context);
        HistoryBean historyItem = new HistoryBean(item.getUrl(), item.getTitle());
        historyItem.setVisitedTime(System.currentTimeMillis());
        database.addHistory(historyItem);
    }
}
