package com.lorbevel.browser.reader;

/**
 * Receives the result of extracting a page's readable content.
 */
public interface ReaderListener {
    void onContentLoaded(String content);

    void onLoadingChanged(boolean loading);
}
