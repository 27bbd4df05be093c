/*
 * Runs VmaxAdView.prefetch with the given context on an AsyncTask worker thread. When that
 * finishes, it calls the ad view's onPrefetched with the same context on the main thread.
 */
package com.dorvero.android.ads.api;

import android.content.Context;

import android.os.AsyncTask;

class ContextPrefetchTask extends AsyncTask<Void, Integer, Void> {
    final VmaxAdView adView;
    final Context context;

    ContextPrefetchTask(VmaxAdView vmaxadview, Context c) {
        super();
        adView = vmaxadview;
        context = c;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        VmaxAdView.prefetch(context);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        adView.onPrefetched(context);
    }
}
