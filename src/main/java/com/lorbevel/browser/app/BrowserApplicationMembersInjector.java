package com.lorbevel.browser.app;

public final class BrowserApplicationMembersInjector implements d.a_2<BrowserApplication> {
  private final d.b.a_2<c.f.a.b_2> cacheProvider;

  public BrowserApplicationMembersInjector(d.b.a_2<c.f.a.b_2> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }

  @Override
  public void a(BrowserApplication instance) {
    // Null targets are rejected. Each call asks the provider again, which here yields the module's
    // single cache manager.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.appCache = cacheProvider.get();
  }
}
