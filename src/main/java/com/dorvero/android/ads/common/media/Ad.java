/*
 * Plain data for one ad: descriptive strings, trackers and name/value options.
 */
package com.dorvero.android.ads.common.media;

import java.util.List;

public class Ad {
    public String id;
    public String title;
    public String type;
    public String description;
    public String duration;
    public List<Tracker> trackers;
    public List<Attribute> options;
}
