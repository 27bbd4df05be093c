package com.dorvero.android.ads.common;

import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.exception.VmaxAdError;

/**
 * Stand-in for the ad SDK's missing listener (not served by any registry): what an ad view tells
 * its host. Click and render have empty bodies, as hosts need not take them.
 */
public abstract class VmaxAdListener {

    public abstract void onAdReady(VmaxAdView adView);

    public abstract void onAdError(VmaxAdError error);

    public abstract void onAdClose();

    public abstract void onAdMediaEnd(boolean completed, long reward);

    public void onAdClick() {
    }

    public void onAdRender() {
    }
}
