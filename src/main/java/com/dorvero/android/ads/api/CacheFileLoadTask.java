/*
 * Writes the ad view's content to a disk cache off the main thread, then loads the result into the
 * view's web view. Both steps look up the view's VAST controller in the shared ad cache under the
 * ad ID joined with the view's hash. A saved HTML file is loaded only for banner views; otherwise
 * a companion ad loads its companion URL directly.
 */
package com.dorvero.android.ads.api;

import app.util.AppUtils;
import com.dorvero.android.ads.common.cache.AdCache;
import android.os.AsyncTask;
import com.dorvero.android.ads.util.DiskLruCache;
import com.dorvero.android.ads.util.FileUtils;

class CacheFileLoadTask extends AsyncTask<Void, Void, DiskLruCache>
{
    final VmaxAdView adView;
    final String fileName;
    
    CacheFileLoadTask(final VmaxAdView adView, final String fileName) {
        this.adView = adView;
        this.fileName = fileName;
    }
    
    @Override
    protected DiskLruCache doInBackground(final Void... array) {
        VastAdController vastAdController = null;
        // When the shared cache is absent, the controller stays null.
        if (AdCache.getInstance().getCache() != null) {
            vastAdController = AdCache.getInstance().getCache().get(this.adView.adId + this.adView.getHash());
        }
        DiskLruCache saveFileInCache = null;
        // Companion ads are only written to the cache once their media URL is known
        if (!this.adView.showCompanionAd || (vastAdController != null && vastAdController.getMediaUrl() != null)) {
            saveFileInCache = FileUtils.saveFileInCache((String) this.adView.adContent, this.fileName, this.adView.getContext());
        }
        return saveFileInCache;
    }
    
    @Override
    protected void onPostExecute(final DiskLruCache diskLruCache) {
        VastAdController vastAdController = null;
        try {
            if (AdCache.getInstance().getCache() != null) {
                vastAdController = AdCache.getInstance().getCache().get(this.adView.adId + this.adView.getHash());
            }
            // Needs a saved cache, a web view and banner UX; a null result from the background
            // step falls through to the companion branch.
            if (diskLruCache != null && this.adView.webView != null && this.adView.uxType == VmaxAdView.UX_BANNER) {
                this.adView.webView.loadUrl("file://" + diskLruCache.getHTMLFilePath(this.fileName));
            }
            else if (this.adView.showCompanionAd && vastAdController != null && vastAdController.getCompanionUrl() != null) {
                this.adView.webView.loadUrl(vastAdController.getCompanionUrl());
            }
        }
        catch (Exception ex) {
            // Load failures are logged as a debug message for this ad ID instead of propagating.
            AppUtils.appendAndShowDebug(AppUtils.newBuilder("vmax_"), this.adView.adId, "vmax error: To load file to webview");
        }
    }
}
