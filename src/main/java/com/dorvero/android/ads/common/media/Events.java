/*
 * Pairs an event name with its list of trackers.
 */
package com.dorvero.android.ads.common.media;

import java.util.List;

public class Events {
    public String name;
    public List<Tracker> urls;
}
