/*
 * One media file; bitrate is kept as text and parsed as an integer by callers.
 */
package com.dorvero.android.ads.common.media;

public class MediaFile {

    public String url;
    public String bitrate;
    public String mimeType;
}
