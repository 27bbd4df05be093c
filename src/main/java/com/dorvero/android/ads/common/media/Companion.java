package com.dorvero.android.ads.common.media;

import java.util.List;

/**
 * A VAST Wrapper: the next VAST document's URL, its error and impression URLs and its creatives;
 * every field starts null.
 */
public class Companion {
    public List<AdGroup> adGroups;
    public List<String> impressionUrls;
    public String errorUrl;
    public String adTagUrl;
}
