/*
 * Events a WebView's clients report upward: page start and finish, progress, and title and URL
 * changes. They also cover window creation and closing, custom views with optional orientation,
 * file chooser requests and permission requests.
 */
package browser.tabs.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import browser.permission.PermissionCallback;

import java.util.Map;

public interface WebViewCallbacks {

    void onHideCustomView();

    void onCreateWindow(Message msg);

    void onTitleChanged(String title);

    void onFileChooser(ValueCallback<Uri[]> uploadMsg);

    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onShowCustomViewOrientation(View view, WebChromeClient.CustomViewCallback callback, int orientation);

    void onPageStarted(WebView webView, Bitmap facicon);

    void onPageFinished(WebView webView, String url);

    void onWebProgress(int newProgress);

    /**
     * Carries the same permission code, PermissionCallback and extras map that PermissionRequester
     * receives.
     */
    void onRequestPermissions(int permission, PermissionCallback callback, Map<String, Object> data);

    void onUrlChanged(String url);

    void onCloseWindow();
}
