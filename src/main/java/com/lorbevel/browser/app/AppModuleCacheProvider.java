package com.lorbevel.browser.app;

public final class AppModuleCacheProvider implements d.b.a_2<c.f.a.b_2> {
    private final AppModule module;

    public AppModuleCacheProvider(AppModule module) {
        this.module = module;
    }

    @Override
    public c.f.a.b_2 get() {
        c.f.a.b_2 provided = module.getCacheManager();
        // Fails immediately with NullPointerException instead of handing a null cache to every
        // dependant.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }

        return provided;
    }
}
