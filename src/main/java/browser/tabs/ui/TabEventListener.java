/*
 * Callbacks for tab events: a new tab, a selection, a closed position and all tabs cleared.
 */
package browser.tabs.ui;

public interface TabEventListener {

    void onNewTab();

    void onTabSelected(int currentTab);

    void onTabClosed(int tabPosition);

    void onTabsCleared();
}
