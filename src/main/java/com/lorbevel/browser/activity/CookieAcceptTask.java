package com.lorbevel.browser.activity;

import android.webkit.CookieManager;

import app.task.Disposable;
import app.task.ListenerDispatcher;
import app.task.TaskSource;

/**
 * On subscribe, applies the cookie preference to the process-wide WebView CookieManager.
 */
class CookieAcceptTask implements TaskSource<Void> {

    final BrowserMainActivity activity;

    CookieAcceptTask(BrowserMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void subscribe(Disposable<Void> disposable) {
        // The preference is in place before the dispatcher completes. The cast requires a
        // ListenerDispatcher.
        CookieManager.getInstance().setAcceptCookie(this.activity.settings.isCookies());
        ((ListenerDispatcher) disposable).complete();
    }
}
