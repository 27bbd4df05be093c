/*
 * Pairs one linear media entry with its companion ads.
 */
package com.dorvero.android.ads.common.media;

import java.util.List;

public class AdGroup {
    public List<Ad> companions;
    public Media linear;
}
