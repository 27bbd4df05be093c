/*
 * Factory that hands out the module's BusEvent on each get call, the same object every time since
 * the module keeps one; a null from the module raises NullPointerException instead of being
 * returned.
 */
package com.lorbevel.browser.app;

import dagger.internal.Factory;
import app.eventbus.BusEvent;

public final class AppModuleCacheProvider implements Factory<BusEvent> {
    private final AppModule module;

    public AppModuleCacheProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public BusEvent get() {
        BusEvent provided = module.getCacheManager();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }

        return provided;
    }
}
