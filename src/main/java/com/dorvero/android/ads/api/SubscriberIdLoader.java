/*
 * Loads the cached subscriberId.html page into the request's web view. The URL is the request's
 * fileUrlPrefix followed by the disk cache's file path for that page. Once loading has started,
 * the SDK's subscriber timer is started.
 */
package com.dorvero.android.ads.api;

import com.dorvero.android.ads.util.DiskLruCache;

class SubscriberIdLoader implements Runnable {
    final DiskLruCache diskCache;
    final VmaxSdk.TelcoSubscriberTask request;

    SubscriberIdLoader(VmaxSdk.TelcoSubscriberTask request, DiskLruCache diskLruCache) {
        super();
        this.request = request;
        diskCache = diskLruCache;
    }

    @Override
    public void run() {
        try {
            String url = request.fileUrlPrefix + diskCache.getHTMLFilePath("subscriberId.html");
            request.webView.loadUrl(url);
            // The timer starts only if loadUrl returns without throwing. If anything throws, the
            // exception is printed and no timer runs.
            VmaxSdk.startSubscriberTimer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
