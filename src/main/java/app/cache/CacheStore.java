package app.cache;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import app.task.Disposable;
import app.task.TaskBuilder;
import app.task.TaskSource;
import app.util.AppUtils;
import app.util2.UrlHelper;

import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.app.DaggerAppComponent;
import com.lorbevel.browser.view.BrowserTab;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabs of one browsing mode (normal or private) and which of them is current. The normal store
 * saves its tabs to SAVED_TABS.parcel and reads them back on the next start when the Restore tabs
 * setting is on.
 */
public class CacheStore {

    public interface TabCountListener {
        void onTabCountChanged(int size);
    }

    /** Applies changed site settings to what the current tab shows. */
    public interface TabSettings {
        void apply();
    }

    static int nextTabId;

    Application application;

    final List<BrowserTab> tabList = new ArrayList<>();

    private final boolean incognito;
    private BrowserTab currentTab;
    private TabCountListener tabCountListener;
    private boolean initialized;
    private final List<Runnable> postInitialization = new ArrayList<>();

    public CacheStore(boolean incognito) {
        this.incognito = incognito;
        ((DaggerAppComponent) BrowserApplication.getAppComponent()).injectDialog(this);
    }

    /**
     * Restores the saved tabs (normal mode with Restore tabs on), then opens the launch intent's
     * URL or a blank tab; the returned task completes once the tabs are in place.
     */
    public TaskBuilder<Void> createLoadTask(final Activity activity, final Intent intent, final boolean incognito) {
        final String url = intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) ? intent.getDataString() : null;
        return TaskBuilder.create(new TaskSource<Void>() {
            @Override
            public void subscribe(Disposable<Void> disposable) {
                TabRestoreTask restore = new TabRestoreTask(CacheStore.this, activity, url, disposable);
                if (incognito || !SettingsStore.getInstance(activity).isRestoreClosed()) {
                    restore.onComplete();
                } else {
                    TaskBuilder.create(new SavedTabsLoader(CacheStore.this)).subscribe(restore);
                }
            }
        });
    }

    /** Adds a tab; selected makes it the current tab. */
    public synchronized BrowserTab newTab(Activity activity, String url, boolean incognito, boolean selected) {
        BrowserTab tab = new BrowserTab(activity, url, incognito, tabList.size());
        tab.setTabId(nextTabId++);
        tabList.add(tab);
        if (selected) {
            currentTab = tab;
        }
        notifyTabCount();
        return tab;
    }

    public BrowserTab createTab(Activity activity, String url, boolean incognito, boolean selected) {
        return newTab(activity, url, incognito, selected);
    }

    /** Runs the queued work once the tabs are loaded; with none current, the last tab becomes current. */
    public void finishInitialization() {
        List<Runnable> queued;
        synchronized (this) {
            if (currentTab == null && !tabList.isEmpty()) {
                currentTab = tabList.get(tabList.size() - 1);
            }
            initialized = true;
            queued = new ArrayList<>(postInitialization);
            postInitialization.clear();
        }
        for (Runnable runnable : queued) {
            runnable.run();
        }
    }

    /** Runs at once when the tabs are loaded, else after finishInitialization. */
    public void post(Runnable runnable) {
        synchronized (this) {
            if (!initialized) {
                postInitialization.add(runnable);
                return;
            }
        }
        runnable.run();
    }

    /**
     * Destroys the tab at position. If it was current, the next tab (or the previous one, for the
     * last) becomes current. Returns whether the current tab was deleted.
     */
    public synchronized boolean deleteTab(int position) {
        if (position < 0 || position >= tabList.size()) {
            return false;
        }
        int current = getCurrentIndex();
        if (current == position) {
            if (tabList.size() == 1) {
                currentTab = null;
            } else if (current < tabList.size() - 1) {
                currentTab = tabList.get(current + 1);
            } else {
                currentTab = tabList.get(current - 1);
            }
        }
        BrowserTab removed = tabList.remove(position);
        removed.destroy();
        notifyTabCount();
        return current == position;
    }

    public boolean needsFallbackTab(int position) {
        return deleteTab(position);
    }

    public synchronized BrowserTab getLastTab() {
        return tabList.isEmpty() ? null : tabList.get(tabList.size() - 1);
    }

    public BrowserTab getPendingTab() {
        return getLastTab();
    }

    public void setTabCountListener(TabCountListener listener) {
        tabCountListener = listener;
    }

    private void notifyTabCount() {
        if (tabCountListener != null) {
            tabCountListener.onTabCountChanged(tabList.size());
        }
    }

    public synchronized int getTabCount() {
        return tabList.size();
    }

    public int size() {
        return getTabCount();
    }

    public int getCount() {
        return getTabCount();
    }

    public synchronized int getCurrentIndex() {
        return currentTab == null ? -1 : tabList.indexOf(currentTab);
    }

    public int getCurrentPosition() {
        return getCurrentIndex();
    }

    public int getFallbackIndex() {
        return getCurrentIndex();
    }

    public synchronized int indexOf(BrowserTab tab) {
        return tabList.indexOf(tab);
    }

    /** The tab at position, or null. */
    public synchronized BrowserTab getTab(int position) {
        return position >= 0 && position < tabList.size() ? tabList.get(position) : null;
    }

    public BrowserTab get(int position) {
        return getTab(position);
    }

    /** Makes the tab at position current and returns it; out of range returns null. */
    public synchronized BrowserTab getTabAt(int position) {
        BrowserTab tab = getTab(position);
        if (tab != null) {
            currentTab = tab;
        }
        return tab;
    }

    public synchronized BrowserTab getCurrentTab() {
        return currentTab;
    }

    public BrowserTab getCurrent() {
        return getCurrentTab();
    }

    public TabSettings getSettings() {
        return new TabSettings() {
            @Override
            public void apply() {
                BrowserTab tab = getCurrentTab();
                if (tab != null) {
                    tab.reload();
                }
            }
        };
    }

    /** Closes every tab of this store. */
    public synchronized void clear() {
        for (BrowserTab tab : tabList) {
            tab.destroy();
        }
        tabList.clear();
        currentTab = null;
        notifyTabCount();
    }

    /** Closes every tab; the tabs were saved when the screen paused. */
    public synchronized void close() {
        clear();
        initialized = false;
    }

    public void onResume() {
        BrowserTab tab = getCurrentTab();
        if (tab != null) {
            tab.resumeTimers();
        }
    }

    /**
     * Writes SAVED_TABS.parcel: NEXT_TAB_ID and, per tab, a WEBVIEW_ bundle with TAB_ID and either
     * URL_KEY (pages of the browser's own) or the WebView's saved state.
     */
    public synchronized void saveState() {
        if (incognito || application == null || tabList.isEmpty()) {
            return;
        }
        Bundle outState = new Bundle(ClassLoader.getSystemClassLoader());
        outState.putInt("NEXT_TAB_ID", nextTabId);
        for (int i = 0; i < tabList.size(); i++) {
            BrowserTab tab = tabList.get(i);
            if (tab.getWebView() == null) {
                continue;
            }
            Bundle state = new Bundle(ClassLoader.getSystemClassLoader());
            state.putInt("TAB_ID", tab.getTabId());
            String url = tab.getUrl();
            if (UrlHelper.isSpecialPage(url)) {
                state.putString("URL_KEY", url);
            } else {
                tab.getWebView().saveState(state);
            }
            outState.putBundle("WEBVIEW_" + i, state);
        }
        AppUtils.saveBundleAsync(application, outState, "SAVED_TABS.parcel");
    }
}
