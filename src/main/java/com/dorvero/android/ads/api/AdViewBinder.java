/*
 * Keeps a VmaxAdView and a View set later through setView. The constructor stores only the ad view
 * and ignores the context, template id, tag name and banner id.
 */
package com.dorvero.android.ads.api;

import android.content.Context;
import android.view.View;

class AdViewBinder implements SdkMarker {
    private VmaxAdView adView;
    private View view;

    public AdViewBinder(Context context, VmaxAdView vmaxAdView, String templateId, String tagName, int nativeExpressBannerId)
    {
        adView = vmaxAdView;

    }

    public void setView(View view) {
        this.view = view;
    }
}
