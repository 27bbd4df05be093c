/*
 * Receives a script result string and, unless it reads null in any letter case, stores it as the
 * client's page HTML and starts a ReaderContentThread to build reader content from it.
 */
package com.lorbevel.browser.view;

import android.webkit.ValueCallback;

import com.lorbevel.browser.reader.ReaderListener;

class ReaderScriptCallback implements ValueCallback {
    final ReaderWebViewClient tab;
    final ReaderListener callback;

    ReaderScriptCallback(ReaderWebViewClient tab, ReaderListener callback) {
        this.tab = tab;
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(Object html) {

        String document = ((String) html);
        if (!document.equalsIgnoreCase("null")) {
            tab.pageHtml = document;
            new ReaderContentThread(tab, callback).start();
        }
    }
}
