package com.lorbevel.browser.app;

import android.app.Application;

/**
 * Each module creates one cache manager. Everything injected from one component therefore shares
 * that instance.
 */
public class AppModule {
    private final BrowserApplication application;
    private final c.f.a.b_2 cacheManager;

    public AppModule(BrowserApplication application) {
        this.application = application;
        this.cacheManager = new c.f.a.b_2();
    }

    public Application getApplication() {
        return application;
    }

    public c.f.a.b_2 getCacheManager() {
        return cacheManager;
    }
}
