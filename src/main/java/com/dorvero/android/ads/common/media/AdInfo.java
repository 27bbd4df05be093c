package com.dorvero.android.ads.common.media;

/**
 * MediaSelector reaches media files only through wrapper's first ad group.
 */
public class AdInfo {
    public AdResponse wrapper;
    public Companion linear;
    public String text = "";
}
