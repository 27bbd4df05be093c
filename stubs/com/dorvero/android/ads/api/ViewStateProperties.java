package com.dorvero.android.ads.api;

/**
 * Stand-in for the ad SDK's missing MRAID state property (not served by any registry).
 */
class ViewStateProperties extends LogEntry {
    private final VmaxAdView.ViewState viewState;

    ViewStateProperties(VmaxAdView.ViewState viewState) {
        this.viewState = viewState;
    }

    @Override
    public String describe() {
        return "state: '" + viewState.name().toLowerCase() + "'";
    }
}
