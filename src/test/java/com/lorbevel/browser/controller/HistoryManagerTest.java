/*
 * Checks that HistoryManager keeps one row per URL and counts repeat visits, and that a new visit
 * removes rows older than thirty days. Each test takes the manager from getInstance in setUp,
 * reads rows back in order through loadHistory, and TestApp.reset() runs after each test.
 */
package com.lorbevel.browser.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cache.DatabaseHelper;
import com.lorbevel.browser.TestApp;
import com.lorbevel.browser.beans.HistoryBean;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Visits recorded by HistoryManager.addHistory into the History table. */
@RunWith(RobolectricTestRunner.class)
public class HistoryManagerTest {

    private HistoryManager history;

    @Before
    public void setUp() {
        history = HistoryManager.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestApp.reset();
    }

    @Test
    public void aRepeatedVisitRaisesTheCountOfItsRow() {
        history.addHistory("https://site.test/a", "A");
        // The count after one visit is read rather than assumed, so the later first + 1 check
        // holds whatever starting value a visit stores.
        int first = history.loadHistory().get(0).getCount();
        history.addHistory("https://site.test/a", "A");
        history.addHistory("https://site.test/b", "");

        List<HistoryBean> rows = history.loadHistory();
        // Two distinct URLs give two rows: the second visit to /a must raise a count, not add a
        // third row.
        assertEquals(2, rows.size());
        assertEquals("https://site.test/a", rows.get(0).getUrl());
        assertEquals(first + 1, rows.get(0).getCount());
        // Newer visits sit at higher positions; an empty title falls back to the URL.
        assertEquals("https://site.test/b", rows.get(1).getTitle());
        assertTrue(rows.get(1).getVisitedTime() > 0);
    }

    @Test
    public void aVisitPrunesRowsOlderThanThirtyDays() {
        HistoryBean old = new HistoryBean("https://old.test/", "Old");
        // 31 days in milliseconds is 31 * 86,400,000 = 2,678,400,000, one day past the limit; the
        // long literal keeps the product from overflowing int, whose maximum is 2,147,483,647.
        old.setTime(System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000);
        // The old row is written straight through the DAO, bypassing addHistory, so no pruning
        // runs before the test's own visit.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())
                .getRuntimeExceptionDao(HistoryBean.class).create(old);
        // Seeing the old row before the visit is what makes the later count of one show that the
        // visit removed it.
        assertEquals(1, history.loadHistory().size());

        history.addHistory("https://new.test/", "New");

        List<HistoryBean> rows = history.loadHistory();
        assertEquals(1, rows.size());
        assertEquals("https://new.test/", rows.get(0).getUrl());
    }
}
