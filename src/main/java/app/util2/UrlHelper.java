package app.util2;

/**
 * Pages of the browser's own (about:, the blank home page) that are not remembered as the last URL.
 */
public final class UrlHelper {

    private UrlHelper() {
    }

    public static boolean isSpecialPage(String url) {
        return url == null || url.isEmpty() || url.startsWith("about:") || url.startsWith("file:///android_asset/");
    }
}
