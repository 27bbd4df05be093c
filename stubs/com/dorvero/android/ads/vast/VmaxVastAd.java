package com.dorvero.android.ads.vast;

/**
 * Stand-in for the ad SDK's missing VAST ad holder (not served by any registry): the raw VAST
 * markup and its source URL, kept when the response allows extraction.
 */
public class VmaxVastAd {
    private String vastMarkup;
    private String vastUri;

    public void setVastMarkup(String vastMarkup) {
        this.vastMarkup = vastMarkup;
    }

    public void setVastUri(String vastUri) {
        this.vastUri = vastUri;
    }
}
