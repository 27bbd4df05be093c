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
 * here: getContentSettings when incognito, getTabSettings otherwise.
 */
public interface BrowserCallbacks {

    void onTabCountChanged(int count);

    void showFragment(int id, Fragment fragment);

    /**
     * permission takes the request codes that PermissionRequester maps to Android permissions,
     * such as 997 or 1001.
     */
    void requestPermissions(int permission, PermissionCallback callback, Map<String, Object> data);

    void openNewWindow(Message msg);

    void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void showCustomViewWithOrientation(View view, WebChromeClient.CustomViewCallback callback, int orientation);

    void openFileChooser(ValueCallback<Uri[]> uploadMsgs);

    void showTab(BrowserTab tab);

    void addHistory(String url, String title);

    void saveBookmark(String url, String title, String path, Integer x, Integer y, String token, Integer type, Integer bitmap, Integer folder, Integer index);

    void applySiteSettings(String key, String overview, boolean wideViewPort, boolean inout, boolean applyZoom, Integer defaultZoom, Integer flashMode, Integer cacheMode, Integer mixedContent, Integer scale, boolean netWorkBlock, boolean forceCrop);

    void setUrl(String url, boolean titleToBold);

    boolean shouldOverrideUrl(String url, boolean newTab, boolean forward, Integer x, Integer y, Integer type);

    void setFullscreen(boolean fullscreen);

    boolean handleDownloadPrompt(boolean download, String url, boolean deleteOnExit);

    void setTabVisible(int index, boolean visible);

    void removeTab(BrowserTab src);

    void startDownload(String fileName, String url);

    void setBottomBarVisible(boolean visible);

    boolean isUrlAllowed(String url, boolean newTab);

    void setMenuItem(int index);

    /**
     * Tab store used by incognito TabPresenters.
     */
    CacheStore getContentSettings();

    void launchApp(String packageName);

    void openSites(int page);

    void openClearData();

    void openActiveDownloads();

    void stopLoading();

    void showSearchBar();

    void shareCurrentPage();

    void exitForUpdate();

    CacheStore getCookieSettings();

    void onBlockedChanged(int change);

    void onWhitelistedChanged(int change);

    /**
     * Tab store used by normal TabPresenters.
     */
    CacheStore getTabSettings();

    void hideCustomView();

    void openSettings();

    void reloadTab();

    void openDownloads();

    boolean isInFullscreen();
}
