package browser.data;

import android.app.Activity;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import com.lorbevel.browser.controller.HistoryManager;

/**
 * Clears the browsing data that the settings, clear-data and manage-space screens offer.
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    public static void clearCookies(Activity activity) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public static void clearHistory(Activity activity, HistoryManager historyManager) {
        historyManager.clearHistory();
    }

    public static void clearDataWithController(Activity activity, HistoryManager historyManager) {
        clearHistory(activity, historyManager);
    }

    public static void clearWebStorage() {
        WebStorage.getInstance().deleteAllData();
    }
}
