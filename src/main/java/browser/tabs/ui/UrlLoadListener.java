/*
 * Single callback reporting a navigation to a URL, together with a boolean flag.
 */
package browser.tabs.ui;

public interface UrlLoadListener {
    void onNavigate(String url, boolean action);
}
