package com.dorvero.android.ads.common.media;

import java.util.List;

/**
 * Plain data holder; every field starts null.
 */
public class Companion {
    public List<AdGroup> ads;
    public List<String> urls;
    public String url;
    public String type;
}
