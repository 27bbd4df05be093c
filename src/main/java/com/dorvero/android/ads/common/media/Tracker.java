/*
 * Wraps one tracking URL, stored unchanged from the constructor argument.
 */
package com.dorvero.android.ads.common.media;

public class Tracker {

    public String url;

    public Tracker(String macros) {
        this.url = macros;
    }
}
