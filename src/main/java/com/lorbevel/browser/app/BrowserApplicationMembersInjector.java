/*
 * Fills BrowserApplication.appCache from the cache factory; a null target throws
 * NullPointerException before the factory is asked, and each call overwrites the field with the
 * factory's current result.
 */
package com.lorbevel.browser.app;

import dagger.internal.Factory;
import dagger.MembersInjector;
import app.eventbus.BusEvent;

public final class BrowserApplicationMembersInjector implements MembersInjector<BrowserApplication> {
  private final Factory<BusEvent> cacheProvider;

  public BrowserApplicationMembersInjector(Factory<BusEvent> cacheProvider) {
    this.cacheProvider = cacheProvider;
  }

  @Override
  public void injectMembers(BrowserApplication instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.appCache = cacheProvider.get();
  }
}
