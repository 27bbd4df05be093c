package com.dorvero.android.ads.common.media;

/**
 * One VAST Ad: its InLine or its Wrapper, and the Ad's own Error URL. MediaSelector reaches media
 * files only through inLine's first ad group.
 */
public class AdInfo {
    public AdResponse inLine;
    public Companion wrapper;
    public String errorUrl;
    public String text = "";
}
