package com.lorbevel.browser.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorbevel.browser.reader.ReaderListener;

import app.util2.ExternalIntentHandler;

/**
 * The WebViewClient of a browser tab: hands special links to other apps, keeps the host's URL
 * and tab list in step with the page, and extracts the page's readable content on request.
 */
public class ReaderWebViewClient extends WebViewClient {

    /**
     * Collects the page's title and paragraphs as reader HTML: a BSB_header block followed by the
     * text in one closing div.
     */
    private static final String READER_SCRIPT = "(function(){var e=function(s){return s.replace(/&/g,'&amp;').replace(/</g,'&lt;').replace(/>/g,'&gt;');};"
            + "var t=e(document.title||'');"
            + "var ps=document.querySelectorAll('p');var b='';"
            + "for(var i=0;i<ps.length;i++){var x=ps[i].innerText.trim();if(x.length>0)b+='<p>'+e(x)+'</p>';}"
            + "return '<div class=\"BSB_header\">'+t+'</div><div id=\"reader_content_div\" class=\"BSB_page\">'+b+'</div>';})()";

    final Activity activity;
    final BrowserTab tab;
    private final Integer intentMode;
    private final ExternalIntentHandler intentHandler;

    /** Script result of the last extraction, then the reader HTML made from it. */
    String pageHtml;
    String readerContent;

    public ReaderWebViewClient(Activity activity, BrowserTab tab, int intentMode) {
        this.activity = activity;
        this.tab = tab;
        this.intentMode = intentMode;
        this.intentHandler = new ExternalIntentHandler(activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return intentHandler.handleUrl(view, url, intentMode);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        readerContent = null;
        if (tab.isCurrentTab()) {
            tab.host.setUrl(url, true);
        }
        tab.host.showTab(tab);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (tab.isCurrentTab()) {
            tab.host.setUrl(url, false);
        }
        tab.host.showTab(tab);
    }

    public void extractReaderContent(ReaderListener listener, ReaderWebView webView, String url) {
        listener.onLoadingChanged(true);
        webView.evaluateJavascript(READER_SCRIPT, new ReaderScriptCallback(this, listener));
    }
}
