package com.dorvero.android.ads.common.media;

public class Tracker2 {

    public String url;

    /**
     * The constructor argument is stored as the url unchanged.
     */
    public Tracker2(String macros) {
        this.url = macros;
    }
}
