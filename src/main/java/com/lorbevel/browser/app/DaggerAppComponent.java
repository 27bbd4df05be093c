package com.lorbevel.browser.app;

import android.app.Application;

import app.cache.CacheStore;
import app.cache.TabManagerMembersInjector;
import browser.tabs.presenter.TabPresenter;
import browser.tabs.presenter.TabPresenterMembersInjector;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.BrowserMainActivityMembersInjector;
import com.lorbevel.browser.activity.dialog.DialogManager;
import com.lorbevel.browser.activity.dialog.DialogManagerFactory;
import com.lorbevel.browser.activity.dialog.DialogManagerMembersInjector;
import com.lorbevel.browser.activity.tabmanager.NormalTabFragment;
import com.lorbevel.browser.activity.tabmanager.NormalTabFragmentInjector;
import com.lorbevel.browser.activity.tabmanager.PrivateTabFragment;
import com.lorbevel.browser.activity.tabmanager.PrivateTabFragmentInjector;
import com.lorbevel.browser.view.BrowserTab;
import com.lorbevel.browser.view.BrowserTabMembersInjector;

/**
 * Holds one injector per target type, all wired in the constructor from one AppModule. Every
 * injector shares cacheProvider, so all targets receive the same cache manager.
 */
public final class DaggerAppComponent implements AppComponent {
  private d.b.a_2<c.f.a.b_2> cacheProvider;

  private d.a_2<DialogManager> injectBrowserMainActivityCallbacks;

  private d.b.a_2<DialogManager> mainActivityCallbacksProvider;

  private d.a_2<BrowserMainActivity> mainActivityInjector;

  private d.a_2<BrowserTab> viewInjector;

  private d.a_2<BrowserApplication> applicationInjector;

  private d.a_2<TabPresenter> cacheInjector;

  private d.b.a_2<Application> applicationProvider;

  private d.a_2<CacheStore> prefsInjector;

  private d.a_2<NormalTabFragment> navigationInjector;

  private d.a_2<PrivateTabFragment> dialogInjector;

  public static final class Builder {
    private AppModule module;

    Builder() {}

    /**
     * A missing module is rejected here, rather than failing later when a provider runs.
     */
    public AppComponent build() {
      if (module == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder setModule(AppModule module) {
      if (module == null) {
        // Throwing null raises a NullPointerException, so setModule(null) fails at once.
        throw null;
      }
      this.module = module;
      return this;
    }
  }

  /**
   * Order matters. cacheProvider comes first because every later injector takes it. The
   * DialogManager injector precedes the factory built from it. applicationProvider precedes the
   * CacheStore injector.
   */
  private DaggerAppComponent(Builder builder) {
    this.cacheProvider = new AppModuleCacheProvider(builder.module);
    this.injectBrowserMainActivityCallbacks =
        new DialogManagerMembersInjector(cacheProvider);
    // BrowserMainActivity and BrowserTab both receive DialogManager instances through this
    // factory, which is given the DialogManager injector.
    this.mainActivityCallbacksProvider =
        new DialogManagerFactory(injectBrowserMainActivityCallbacks);
    this.mainActivityInjector =
        new BrowserMainActivityMembersInjector(cacheProvider, mainActivityCallbacksProvider);
    this.viewInjector =
        new BrowserTabMembersInjector(cacheProvider, mainActivityCallbacksProvider);
    this.applicationInjector = new BrowserApplicationMembersInjector(cacheProvider);
    this.cacheInjector =
        new TabPresenterMembersInjector(cacheProvider);
    this.applicationProvider = new AppModuleApplicationProvider(builder.module);
    this.prefsInjector =
        new TabManagerMembersInjector(cacheProvider, applicationProvider);
    this.navigationInjector =
        new NormalTabFragmentInjector(cacheProvider);
    this.dialogInjector =
        new PrivateTabFragmentInjector(cacheProvider);
  }

  public void injectMainActivity(BrowserMainActivity browserMainActivity) {
    mainActivityInjector.a(browserMainActivity);
  }

  public void injectCallbacks(DialogManager IBrowserMainActivityCallbacks) {
    injectBrowserMainActivityCallbacks.a(IBrowserMainActivityCallbacks);
  }

  public void injectView(BrowserTab baseView) {
    viewInjector.a(baseView);
  }

  public void injectApplication(BrowserApplication browserApplication) {
    applicationInjector.a(browserApplication);
  }

  public void injectCache(TabPresenter tabPresenter) {
    cacheInjector.a(tabPresenter);
  }

  /**
   * Injects a CacheStore using both the cache provider and the Application provider.
   */
  public void injectDialog(CacheStore tabManager) {
    prefsInjector.a(tabManager);
  }

  public void injectNormalTab(NormalTabFragment normalTabFragment) {
    navigationInjector.a(normalTabFragment);
  }

  /**
   * Private tabs have their own injector, built only from the cache provider.
   */
  public void injectPrivateTab(PrivateTabFragment privateTabFragment) {
    dialogInjector.a(privateTabFragment);
  }
}
