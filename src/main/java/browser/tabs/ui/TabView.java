/*
 * Display operations TabPresenter drives: tab counts, page progress, the URL, the live tab's
 * WebView, scrolling and selection, the empty state and a confirmation dialog for file URLs.
 */
package browser.tabs.ui;

import android.content.DialogInterface;
import android.view.View;

public interface TabView {

    void onPageProgress(int progress);

    void updateTabCount(int count, boolean incognito);

    void showConfirmDialog(DialogInterface.OnClickListener listener);

    void setUrl(String url, boolean incognito);

    void resetPage();

    void selectTab(int index);

    void scrollToTab(int index);

    void setTabId(int id);

    void onNewTabStarted();

    void showEmptyState();

    void onTabsLoaded();

    void setTabView(View view);
}
