/*
 * Connects one tab store to a TabView. The constructor picks the private or normal store from the
 * host. Intents open URLs in new tabs, and switchToTab makes a tab's WebView the live view. The
 * view is also cast to Context, Activity and BrowserCallbacks, so it must implement all of them.
 * Tab-count changes in the store reach the view through a listener. The urlLoaded flag links the
 * intent handlers to deleteTab. destroy closes the store, so it must come last.
 */
package browser.tabs.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.analytics.FirebaseEvents;
import app.cache.CacheStore;
import app.cache.SettingsStore;
import app.task.ResultListener;
import app.task.TaskBuilder;
import app.task.ThreadManager;
import app.util.AppUtils;
import app.util2.UrlHelper;

import browser.tabs.ui.BrowserCallbacks;
import browser.tabs.ui.TabView;

import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.app.DaggerAppComponent;
import com.lorbevel.browser.view.BrowserTab;

public class TabPresenter {

    /**
     * Read from the view's context; it supplies the home page and records URLs of tabs closed
     * outside incognito.
     */
    SettingsStore preferences;
    private final CacheStore tabManager;
    /**
     * The tab this presenter last made live. It can differ from the store's current tab, which the
     * setter methods use.
     */
    private BrowserTab currentTab;
    private boolean urlLoaded;
    private final boolean incognito;
    private TabView view;

    /**
     * Injection runs first. The view must be a Context and a BrowserCallbacks. incognito fixes
     * which store this presenter uses for its whole life.
     */
    public TabPresenter(TabView view, boolean incognito) {

        ((DaggerAppComponent) BrowserApplication.getAppComponent()).injectCache(this);

        preferences = SettingsStore.getInstance((Context) view);

        if (incognito) {
            tabManager = ((BrowserCallbacks) view).getPrivateTabs();
        } else {
            tabManager = ((BrowserCallbacks) view).getNormalTabs();
        }

        this.view = view;
        this.incognito = incognito;
        // The listener reads TabPresenter.this.view at call time, so a view swapped in by setView
        // gets later counts.
        this.tabManager.setTabCountListener(new CacheStore.TabCountListener() {
            @Override
            public void onTabCountChanged(int size) {
                TabPresenter.this.view.updateTabCount(size, incognito);
            }
        });
    }

    /**
     * A null tab and a tab without a WebView are handled alike: the page is reset and the previous
     * live tab is paused and unloaded. Otherwise the previous tab is only deactivated, and the new
     * tab is prepared, resumed, activated and pushed to the view.
     */
    private void switchToTab(BrowserTab tab) {

        if (tab == null) {
            view.resetPage();
            if (currentTab != null) {
                currentTab.pause();
                currentTab.unload();
            }

        } else {
            if (tab.getWebView() == null) {

                view.resetPage();
                if (currentTab != null) {
                    currentTab.pause();
                    currentTab.unload();
                }

            } else {
                // Set the live view
                if (currentTab != null) {
                    currentTab.setActive(false);
                }
                tab.prepareView();
                tab.resume();
                tab.setActive(true);
                view.setUrl(tab.getUrl(), true);
                view.onPageProgress(tab.getProgress());
                view.setTabId(tab.getTabId());
                view.setTabView(tab.getWebView());
                // A negative index means the tab is not in this store, so no scroll happens.
                if (tabManager.indexOf(tab) >= 0) {
                    view.scrollToTab(tabManager.indexOf(tab));
                }
            }
        }
        // Recorded even when null, so after destroy or an empty switch no tab is live.
        currentTab = tab;
    }

    /**
     * Loads the store's tabs for the intent in the background. Results are observed on a
     * main-thread handler, so the view calls in onComplete run on the UI thread.
     */
    public void loadFromIntent(Intent intent) {

        TaskBuilder<Void> builder = tabManager.createLoadTask((Activity) view, intent, incognito);
        builder.observeOn(ThreadManager.getInstance().createMainHandler());
        builder.subscribe(new ResultListener<Void>() {
            @Override
            public void onComplete() {
                view.onTabsLoaded();
                view.updateTabCount(tabManager.getTabCount(), incognito);
                // Shows the restored current tab. switchToTab only acts on in-range positions.
                switchToTab(tabManager.getCurrentIndex());

            }
        });
    }

    public void scrollToTab(BrowserTab tab) {

        view.scrollToTab(tabManager.indexOf(tab));
    }

    /**
     * Reads the tab at position and saves its URL unless the page is special or the presenter is
     * incognito. It works out the reset and intent-tab flags before any switch changes the store's
     * current tab. It returns early when the store is empty and the current tab shows a special
     * page or the home page.
     */
    public void deleteTab(int position) {
        BrowserTab current = tabManager.getTab(position);
        if (current == null) {
            return;
        }

        if (!UrlHelper.isSpecialPage(current.getUrl()) && !incognito) {
            preferences.setSaveUrl(current.getUrl());
        }
        boolean reset = current.isBlank();
        // Boolean.TRUE.equals treats a null intent flag as false. Example: after an intent load, a
        // blank tab with flag TRUE gives removeNewTab true.
        boolean removeNewTab = urlLoaded && reset && Boolean.TRUE.equals(current.getIntentFlag());
        BrowserTab previous = tabManager.getCurrentTab();
        if ((tabManager.getTabCount() == 0) && previous != null && (UrlHelper.isSpecialPage(previous.getUrl()) || previous.getUrl().equals(preferences.getHomePage()))) {
            return;
        }
        if (reset) {
            view.resetPage();
        }
        // The fallback switch goes through switchToTab(int), so an out-of-range fallback index
        // changes nothing.
        if (tabManager.needsFallbackTab(position)) {
            switchToTab(tabManager.getFallbackIndex());
        }
        // Obtain the new tab.  This may or may not
        // be the tab we intended to select.
        BrowserTab currentTab = tabManager.getCurrentTab();
        view.selectTab(position);
        if (null == currentTab) {
            // currentTab is null if we don't have any tabs
            view.showEmptyState();
            return;
        }
        if (currentTab != previous) {
            // The current tab changed, so scroll to the new index.
            view.scrollToTab(tabManager.getFallbackIndex());
        }
        if (removeNewTab) {
            // This tab is an unmodified new tab that was opened via an
            // intent.
            urlLoaded = false;
        }
        view.updateTabCount(tabManager.getTabCount(), incognito);
    }

    /**
     * Stores the URL as the summary of the store's current tab and logs an analytics
     * select-content event; does nothing when there is no current tab.
     */
    public void updateSummary(String srcUrl) {

        final BrowserTab currentTab = tabManager.getCurrentTab();
        if (currentTab == null) {
            return;
        }

        currentTab.setSummary(srcUrl);
        FirebaseEvents.logSelectContent(-1, "WebPage_Views", "Summary");
    }

    /**
     * Posts the work through the store. The URL is the intent's data, and the origin comes from
     * the URL_INTENT_ORIGIN extra, or 0 without extras. Origin 1 only updates the current tab's
     * summary. File URLs open only after confirmation. Other URLs open at once, and the store's
     * pending tab is then marked loaded.
     */
    public void handleViewIntent(Intent viewIntent) {

        tabManager.post(new Runnable() {
            public void run() {

                String url = (viewIntent != null) ? viewIntent.getDataString() : null;
                // Bundle.getInt returns 0 for a missing key, so only an explicit value of 1
                // selects the summary path.
                int origin = ((viewIntent != null) && (viewIntent.getExtras() != null)) ? viewIntent.getExtras().getInt("URL_INTENT_ORIGIN") : 0;
                if (origin == 1) {
                    if (url != null) {
                        updateSummary(url);
                    }
                } else if (url != null) {
                    if (url.startsWith("file://")) {
                        final String fileUrl = url;
                        view.showConfirmDialog(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                openUrlInNewTab(fileUrl, true);
                                urlLoaded = true;
                                BrowserTab tab = tabManager.getPendingTab();
                                if (tab != null) {
                                    tab.setLoaded(true);
                                }
                            }
                        });

                    } else {
                        openUrlInNewTab(url, true);
                        // Recording that an intent URL was loaded lets deleteTab recognise an
                        // untouched intent tab later.
                        urlLoaded = true;
                        BrowserTab tab = tabManager.getPendingTab();
                        if (tab != null) {
                            tab.setLoaded(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Always returns true. It shares the presenter lock with switchToTab, so the two never run at
     * once.
     */
    public synchronized boolean openUrlInNewTab(String url, boolean isRestore) {

        int tabCount = tabManager.getTabCount();
        Context activity = (Context) view;

        // Example with a limit of 10: with ten tabs open, tab 0 is deleted before the new tab is
        // created.
        if (tabCount >= AppUtils.getMaxTabCount()) {

            // At the tab limit the first tab is deleted
            deleteTab(0);
        }
        BrowserTab tab = tabManager.createTab((Activity) view, url, incognito, true);

        // When the new tab is the only one, its view is prepared here, even if isRestore is false
        // and no switch follows.
        if (tabManager.getTabCount() == 1) {
            tab.prepareView();
        }

        view.onNewTabStarted();
        if (isRestore) {
            // Switches to whatever tab the store reports as current, which is the new tab only if
            // createTab made it current.
            switchToTab(tabManager.getTabAt(tabManager.getCurrentIndex()));
        }
        view.updateTabCount(tabManager.getTabCount(), incognito);

        return true;
    }

    /**
     * Same flow as handleViewIntent, but the URL comes from the launchURL extra. The task returns
     * early when that extra is absent, so origin 1 without a URL does nothing.
     */
    public void handleLaunchIntent(Intent launchIntent) {

        tabManager.post(new Runnable() {
            public void run() {
                String url = ((launchIntent != null) && (launchIntent.hasExtra("launchURL"))) ? launchIntent.getStringExtra("launchURL") : null;
                if (url == null) {
                    return;
                }
                int origin = ((launchIntent != null) && (launchIntent.getExtras() != null)) ? launchIntent.getExtras().getInt("URL_INTENT_ORIGIN") : 0;
                if (origin == 1) {
                    updateSummary(url);
                } else if (url.startsWith("file://")) {
                    final String fileUrl = url;
                    view.showConfirmDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openUrlInNewTab(fileUrl, true);
                            urlLoaded = true;
                            BrowserTab tab = tabManager.getPendingTab();
                            if (tab != null) {
                                tab.setLoaded(true);
                            }
                        }
                    });

                } else {
                    openUrlInNewTab(url, true);
                    urlLoaded = true;
                    BrowserTab tab = tabManager.getPendingTab();
                    if (tab != null) {
                        tab.setLoaded(true);
                    }
                }
            }
        });
    }

    /**
     * Order matters. Switching to null first resets the page and unloads the live tab. Then the
     * count listener is removed, so the store can no longer call the view, and only then is the
     * store closed.
     */
    public void destroy() {

        switchToTab(null);
        tabManager.setTabCountListener(null);
        tabManager.close();
    }

    /**
     * Replaces the view for later calls; the store chosen in the constructor stays.
     */
    public void setView(TabView view) {
        this.view = view;
    }

    /**
     * Example with 3 tabs: positions 0 to 2 switch, while -1 or 3 return without change.
     */
    public synchronized void switchToTab(int position) {

        if (!((position >= 0) && (position < tabManager.getTabCount()))) {
            return;
        }
        switchToTab(tabManager.getTabAt(position));
    }

    /**
     * Works on the store's current tab, not the presenter's live tab; does nothing when there is
     * none.
     */
    public void setCurrentUrl(String url) {
        BrowserTab currentTab = tabManager.getCurrentTab();
        if (currentTab == null) {
            return;
        }
        currentTab.setUrl(url);
    }

    public void setCurrentTitle(String title) {

        BrowserTab currentTab = tabManager.getCurrentTab();
        if (currentTab != null) {
            currentTab.setTitle(title);
        }
    }

    /**
     * Forwards to the store; AppStartupHelper calls this after clearing memory caches.
     */
    public void onResume() {
        tabManager.onResume();
    }
}
