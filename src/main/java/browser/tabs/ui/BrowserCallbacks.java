/*
 * Contract the hosting browser screen fulfils for tabs and presenters. It covers progress and URL
 * display, fullscreen and custom views with optional orientation, and file choosing. It also
 * covers permission requests, downloads, and opening sites, web apps and new windows. The rest
 * handles tab switching and closing and access to the tab stores.
 */
package browser.tabs.ui;

import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.fragment.app.Fragment;

import app.cache.CacheStore;
import browser.permission.PermissionCallback;
import com.lorbevel.browser.view.BrowserTab;

import java.util.Map;

/**
 * Host-side operations that tabs and presenters call into. TabPresenter takes its tab store from
 * here: getPrivateTabs when incognito, getNormalTabs otherwise.
 */
public interface BrowserCallbacks {

    void onPageProgress(int progress);

    void showFragment(int id, Fragment fragment);

    /**
     * Takes the same permission code, PermissionCallback and extras map that PermissionRequester's
     * constructor accepts.
     */
    void requestPermissions(int permission, PermissionCallback callback, Map<String, Object> data);

    void openNewWindow(Message msg);

    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void showCustomViewWithOrientation(View view, WebChromeClient.CustomViewCallback callback, int orientation);

    void openFileChooser(ValueCallback<Uri[]> uploadMsgs);

    void showTab(BrowserTab tab);

    void addHistory(String url, String title);

    /**
     * Most options are boxed Integers, so the type admits null where a primitive int would not.
     */
    void openWebApp(String url, String title, String imageUrl, Integer interstitialStart, Integer interstitialClose, String backgroundColor, Integer orientation, Integer multimedia, Integer bannerAd, Integer swipeRefresh);

    void openSite(String url, String title, boolean titleUpdate, boolean adOnCreate, boolean titleOnClose, Integer launchInViewer, Integer multimedia, Integer videoFullscreen, Integer multiWindow, Integer swipeRefresh, boolean unused, boolean bannerAd);

    void setUrl(String url, boolean titleToBold);

    boolean openUrl(String url, boolean newTab, boolean forward, Integer multimedia, Integer videoFullscreen, Integer swipeRefresh);

    void setFullscreen(boolean fullscreen);

    boolean switchTabMode(boolean privateTabs, String url, boolean newTab);

    void showTabAt(int index, boolean visible);

    void removeTab(BrowserTab src);

    void startDownload(String fileName, String url);

    void setBottomBarVisible(boolean visible);

    /**
     * Shares its name and shape with TabPresenter.openUrlInNewTab, though the flag here is named
     * foreground rather than isRestore.
     */
    boolean openUrlInNewTab(String url, boolean foreground);

    void closeTabAt(int index);

    CacheStore getPrivateTabs();

    void launchApp(String packageName);

    void openSites(int page);

    void openClearData();

    void openActiveDownloads();

    void stopLoading();

    void showSearchBar();

    void shareCurrentPage();

    void exitForUpdate();

    /**
     * Separate from getPrivateTabs and getNormalTabs; which store it returns is up to the
     * implementer.
     */
    CacheStore getActiveTabs();

    void onBlockedChanged(int change);

    void onWhitelistedChanged(int change);

    CacheStore getNormalTabs();

    void hideCustomView();

    void openSettings();

    void reloadTab();

    void openDownloads();

    boolean isInFullscreen();
}
