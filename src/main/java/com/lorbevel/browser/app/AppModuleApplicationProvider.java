/*
 * Dagger factory that returns the module's Application on each get() call.
 */
package com.lorbevel.browser.app;

import android.app.Application;

import dagger.internal.Factory;

/**
 * Provides the module's Application to the CacheStore injector.
 */
public final class AppModuleApplicationProvider implements Factory<Application> {
    private final AppModule module;

    public AppModuleApplicationProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public Application get() {
        Application provided = module.getApplication();
        // A null from the module fails here at once rather than being injected.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }
}
