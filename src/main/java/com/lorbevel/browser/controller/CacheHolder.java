/*
 * Holds one app-wide instance with two lazily built tab presenters and two lazily built cache
 * stores, one of each created with a true flag and one with false. The get methods build the
 * object on first use and return the same one afterwards. The peek methods only read the field, so
 * they return null until the matching get method has run.
 */
package com.lorbevel.browser.controller;

import app.cache.CacheStore;
import browser.tabs.presenter.TabPresenter;
import browser.tabs.ui.TabView;

public class CacheHolder {

    private static final CacheHolder INSTANCE = new CacheHolder();

    private TabPresenter cachedSession;
    private TabPresenter plainSession;

    private CacheStore cachedStore;
    private CacheStore plainStore;

    private CacheHolder(){
    }

    public static CacheHolder getInstance() {
        return INSTANCE;
    }

    /**
     * A later call does not build a new presenter; it points the existing one at the given view
     * with setView, so the presenter keeps its state across views. getPlainSession works the same
     * way.
     */
    public TabPresenter getCachedSession(TabView view){
        if(cachedSession == null)
            cachedSession = new TabPresenter(view, true);
        else
            cachedSession.setView(view);

        return cachedSession;
    }

    public TabPresenter getPlainSession(TabView view){
        if(plainSession == null)
            plainSession = new TabPresenter(view, false);
        else
            plainSession.setView(view);

        return plainSession;
    }

    public TabPresenter peekCachedSession(){
        return cachedSession;
    }

    public TabPresenter peekPlainSession(){
        return plainSession;
    }

    public CacheStore peekCachedStore(){
        return cachedStore;
    }

    public CacheStore peekPlainStore(){
        return plainStore;
    }

    public CacheStore getCachedStore(){
        if(cachedStore == null)
            cachedStore = new CacheStore(true);

        return cachedStore;
    }

    public CacheStore getPlainStore(){
        if(plainStore == null)
            plainStore = new CacheStore(false);

        return plainStore;
    }
}
