/*
 * Four display modes: none, browser view, web view and fullscreen web view.
 */
package browser.tabs.ui;

public enum ViewMode {
    VIEW_NONE,
    BROWSER_VIEW,
    WEB_VIEW,
    FULLSCREEN_WEB_VIEW,
}
