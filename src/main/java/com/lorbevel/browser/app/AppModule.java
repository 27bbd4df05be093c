/*
 * Supplies the application object and one BusEvent built when the module is constructed, so every
 * reader of getCacheManager shares that single instance.
 */
package com.lorbevel.browser.app;

import app.eventbus.BusEvent;

import android.app.Application;

public class AppModule {
    private final BrowserApplication application;
    private final BusEvent cacheManager;

    public AppModule(BrowserApplication application) {
        this.application = application;
        this.cacheManager = new BusEvent();
    }

    public Application getApplication() {
        return application;
    }

    public BusEvent getCacheManager() {
        return cacheManager;
    }
}
