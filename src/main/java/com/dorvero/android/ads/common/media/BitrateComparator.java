/*
 * Sorts MediaSelector's bitrate lists before it picks a file by position.
 */
package com.dorvero.android.ads.common.media;

import java.util.Comparator;

/**
 * Orders media files by descending bitrate.
 */
public class BitrateComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        MediaFile file1 = (MediaFile) o1;
        MediaFile file2 = (MediaFile) o2;

        // Equal bitrates give -1, never 0; a non-integer bitrate throws NumberFormatException.
        return Integer.parseInt(file1.bitrate) < Integer.parseInt(file2.bitrate) ? 1 : -1;
    }

}
