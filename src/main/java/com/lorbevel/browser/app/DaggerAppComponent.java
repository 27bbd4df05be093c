/*
 * Injection component in which every members injector receives the same BusEvent factory, so all
 * injected targets draw on the module's single BusEvent. The private constructor builds the whole
 * graph once from the Builder's module; each inject method then only forwards its target to the
 * matching injector. BrowserApplication builds it through Builder in onCreate and keeps it in a
 * static field.
 */
package com.lorbevel.browser.app;

import dagger.internal.Factory;
import dagger.MembersInjector;
import app.eventbus.BusEvent;

import android.app.Application;

import app.cache.CacheStore;
import app.cache.TabManagerMembersInjector;
import browser.tabs.presenter.TabPresenter;
import browser.tabs.presenter.TabPresenterMembersInjector;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.activity.BrowserMainActivityMembersInjector;
import com.lorbevel.browser.activity.ManageSpaceActivity;
import com.lorbevel.browser.activity.dialog.DialogManager;
import com.lorbevel.browser.activity.dialog.DialogManagerFactory;
import com.lorbevel.browser.activity.dialog.DialogManagerMembersInjector;
import com.lorbevel.browser.activity.tabmanager.NormalTabFragment;
import com.lorbevel.browser.activity.tabmanager.NormalTabFragmentInjector;
import com.lorbevel.browser.activity.tabmanager.PrivateTabFragment;
import com.lorbevel.browser.activity.tabmanager.PrivateTabFragmentInjector;
import com.lorbevel.browser.view.BrowserTab;
import com.lorbevel.browser.view.BrowserTabMembersInjector;

public final class DaggerAppComponent implements AppComponent {
  private Factory<BusEvent> cacheProvider;

  private MembersInjector<DialogManager> injectBrowserMainActivityCallbacks;

  private Factory<DialogManager> mainActivityCallbacksProvider;

  private MembersInjector<BrowserMainActivity> mainActivityInjector;

  private MembersInjector<BrowserTab> viewInjector;

  private MembersInjector<BrowserApplication> applicationInjector;

  /**
   * Each field's target type is fixed by the constructor, not by its name: this one injects
   * TabPresenter, while prefsInjector fills CacheStore, navigationInjector NormalTabFragment and
   * dialogInjector PrivateTabFragment.
   */
  private MembersInjector<TabPresenter> cacheInjector;

  private Factory<Application> applicationProvider;

  private MembersInjector<CacheStore> prefsInjector;

  private MembersInjector<NormalTabFragment> navigationInjector;

  private MembersInjector<PrivateTabFragment> dialogInjector;

  /**
   * Package-private constructor, so only code in this package can start a build; setModule must be
   * called before build.
   */
  public static final class Builder {
    private AppModule module;

    Builder() {}

    /**
     * Rejects an unset module with IllegalStateException naming AppModule, so a component never
     * exists without one.
     */
    public AppComponent build() {
      if (module == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder setModule(AppModule module) {
      if (module == null) {
        // throw null raises a NullPointerException, rejecting a null module at once instead of at
        // build.
        throw null;
      }
      this.module = module;
      return this;
    }
  }

  /**
   * Order matters: the callbacks injector must exist before DialogManagerFactory wraps it, and
   * that factory before the main-activity and tab injectors that take it; applicationProvider
   * likewise precedes the CacheStore injector.
   */
  private DaggerAppComponent(Builder builder) {
    // Every injector below receives this one factory, so all of them hand out the module's same
    // BusEvent.
    this.cacheProvider = new AppModuleCacheProvider(builder.module);
    this.injectBrowserMainActivityCallbacks =
        new DialogManagerMembersInjector(cacheProvider);
    this.mainActivityCallbacksProvider =
        new DialogManagerFactory(injectBrowserMainActivityCallbacks);
    this.mainActivityInjector =
        new BrowserMainActivityMembersInjector(cacheProvider, mainActivityCallbacksProvider);
    this.viewInjector =
        new BrowserTabMembersInjector(cacheProvider, mainActivityCallbacksProvider);
    this.applicationInjector = new BrowserApplicationMembersInjector(cacheProvider);
    this.cacheInjector =
        new TabPresenterMembersInjector(cacheProvider);
    // Reads the Application from the same module, for the CacheStore injector built next.
    this.applicationProvider = new AppModuleApplicationProvider(builder.module);
    this.prefsInjector =
        new TabManagerMembersInjector(cacheProvider, applicationProvider);
    this.navigationInjector =
        new NormalTabFragmentInjector(cacheProvider);
    this.dialogInjector =
        new PrivateTabFragmentInjector(cacheProvider);
  }

  public void injectMainActivity(BrowserMainActivity browserMainActivity) {
    mainActivityInjector.injectMembers(browserMainActivity);
  }

  public void injectCallbacks(DialogManager IBrowserMainActivityCallbacks) {
    injectBrowserMainActivityCallbacks.injectMembers(IBrowserMainActivityCallbacks);
  }

  public void injectView(BrowserTab baseView) {
    viewInjector.injectMembers(baseView);
  }

  public void injectApplication(BrowserApplication browserApplication) {
    applicationInjector.injectMembers(browserApplication);
  }

  public void injectCache(TabPresenter tabPresenter) {
    cacheInjector.injectMembers(tabPresenter);
  }

  public void injectDialog(CacheStore tabManager) {
    prefsInjector.injectMembers(tabManager);
  }

  /**
   * ManageSpaceActivity has no injected members; the call keeps the same entry as the others.
   */
  public void inject(ManageSpaceActivity manageSpaceActivity) {
  }

  public void injectNormalTab(NormalTabFragment normalTabFragment) {
    navigationInjector.injectMembers(normalTabFragment);
  }

  public void injectPrivateTab(PrivateTabFragment privateTabFragment) {
    dialogInjector.injectMembers(privateTabFragment);
  }
}
