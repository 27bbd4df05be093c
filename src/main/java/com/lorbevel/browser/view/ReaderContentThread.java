/*
 * Turns the page HTML stored on a ReaderWebViewClient into styled reader content on a background
 * thread, then tells the listener. The run reads and overwrites the client's pageHtml and
 * readerContent fields, so pageHtml must be set before start, as ReaderScriptCallback does. Usable
 * content goes to onContentLoaded; empty or failed output gives onLoadingChanged(false).
 */
package com.lorbevel.browser.view;

import android.text.TextUtils;

import com.lorbevel.browser.reader.EscapeUtils;
import com.lorbevel.browser.reader.ReaderListener;

class ReaderContentThread extends Thread {
    final ReaderWebViewClient tab;
    final ReaderListener callback;

    ReaderContentThread(ReaderWebViewClient tab, ReaderListener callback) {
        this.tab = tab;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Unescapes the text and drops its first character; the next line drops everything
            // from the last double quote, stripping the quotes around the value. With no quote,
            // lastIndexOf gives -1 and substring throws.
            tab.pageHtml = EscapeUtils.unescape(tab.pageHtml).substring(1);
            tab.pageHtml = tab.pageHtml.substring(0,tab.pageHtml.lastIndexOf('"'));
            int startindex = tab.pageHtml.indexOf("class=\"BSB_header")+17;
            char current = tab.pageHtml.charAt(startindex+2);
            String styledHtml = "<style>.BSB_page {font-size: 1.05em; margin-top: 0px; word-wrap:break-word;line-height: 1.5em;}.BSB_domain_name{font-size:12px; padding:5px 15px; color:  #94acaa;}.BSB_page-separator {display: none; font-size:10px;text-align:right;width:95%;color:#94acaa;padding-top:10px}.BSB_page-num {font-size:10px;color:#94acaa}.BSB_page-total {font-size:10px;color:#94acaa} body{ font-family: roboto; background-color: #f7f7f7;margin:0px;padding:0px;} #reader_content_div{ font-family: roboto; margin-bottom: 35px; margin-left: 12px; margin-right: 12px;} .BSB_header {font-size: 1.473em; margin-left: 12px; margin-bottom: 5px;margin-right: 12px;margin-top: 12px;line-height:1.5em;} div,table,tr,td {background-color:rgba(247,247,247,1) !important;background:none !important;} h1 { font-size: 1.17em; margin: .83em 0 } h2 { font-size: 1.17em; margin: .83em 0 } h3 { font-size: 1.0em; margin: 1.5em 0 } h4 { font-size: .83em; margin: 1.67em 0 } h5 { font-size: .75em; margin: 1.67em 0 } h6 { font-size: .75em; margin: 1.67em 0 } a{text-decoration: none;} hr{margin: 5px 12px;} </style>" + tab.pageHtml;
            // With no closing div, lastIndexOf gives -1, so the cut at -1 + 6 keeps only the first
            // five characters of the style block.
            int docendIndex = styledHtml.lastIndexOf("</div>");
            tab.readerContent = styledHtml.substring(0,docendIndex+6);
            tab.readerContent.replace("&amp;", "&").replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&quot;", "\"").replace("&#039;", "'");
        } catch (Exception e) {
            // Any failure while cutting the text leaves null content, which the check below
            // reports as loading finished.
            tab.readerContent = null;
        }
        if (TextUtils.isEmpty(tab.readerContent)) {
            callback.onLoadingChanged(false);
        } else {
            callback.onContentLoaded(tab.readerContent);
        }
    }
}
