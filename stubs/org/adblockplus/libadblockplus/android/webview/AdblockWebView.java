package org.adblockplus.libadblockplus.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.adblockplus.libadblockplus.android.AdblockEngineProvider;
import org.adblockplus.libadblockplus.sitekey.SiteKeysConfiguration;

/**
 * Stand-in for the library's ad-blocking WebView. It holds the engine provider while it lives and
 * reports each navigation to its events listener; with no filter engine it blocks nothing.
 */
public class AdblockWebView extends WebView {

    public interface EventsListener {
        void onNavigation();

        void onResourceLoadingBlocked(String url);

        void onResourceLoadingWhitelisted(String url);
    }

    private AdblockEngineProvider provider;
    private EventsListener eventsListener;
    private SiteKeysConfiguration siteKeysConfiguration;

    public AdblockWebView(Context context) {
        super(context);
    }

    public AdblockWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProvider(AdblockEngineProvider provider) {
        if (this.provider != null) {
            this.provider.release();
        }
        this.provider = provider;
        if (provider != null) {
            provider.retain(true);
        }
    }

    public void setEventsListener(EventsListener eventsListener) {
        this.eventsListener = eventsListener;
    }

    public void setSiteKeysConfiguration(SiteKeysConfiguration siteKeysConfiguration) {
        this.siteKeysConfiguration = siteKeysConfiguration;
    }

    /** Each load starts a new page count. */
    @Override
    public void loadUrl(String url, java.util.Map<String, String> additionalHttpHeaders) {
        notifyNavigation();
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void loadUrl(String url) {
        notifyNavigation();
        super.loadUrl(url);
    }

    private void notifyNavigation() {
        if (eventsListener != null) {
            eventsListener.onNavigation();
        }
    }

    /** Releases the engine provider; disposeFinished runs afterwards (it may be null). */
    public void dispose(Runnable disposeFinished) {
        setProvider(null);
        if (disposeFinished != null) {
            disposeFinished.run();
        }
    }
}
