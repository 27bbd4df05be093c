/*
 * VAST InLine data: error URL, impression URLs and ad groups.
 */
package com.dorvero.android.ads.common.media;

import java.util.List;

public class AdResponse {
    public String errorUrl;
    public List<String> impressionUrls;
    public List<AdGroup> adGroups;
}
