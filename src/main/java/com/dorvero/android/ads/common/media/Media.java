/*
 * A linear creative: its attributes, media files and event trackers.
 */
package com.dorvero.android.ads.common.media;

import java.util.List;

public class Media {
    public List<Attribute> attributes;
    public List<MediaFile> mediaFiles;
    public Events events;
}
