/*
 * Forwards an ad callback's result to the ad view held by the given event relay, through that
 * view's onAdResult method.
 */
package com.dorvero.android.ads.api;

import com.dorvero.android.ads.common.AdBase;

class AdCallbackRelay implements AdBase.AdCallback {
    final VmaxAdView.AdEventRelay relay;

    AdCallbackRelay(VmaxAdView.AdEventRelay eventRelay) {
        super();
        relay = eventRelay;
    }

    @Override
    public void onResult(Object result) {
        relay.adView.onAdResult(result);
    }
}
