package com.dorvero.android.ads.api;

import android.widget.ImageView;

/**
 * Stand-in for the ad SDK's missing image download request (not served by any registry): an
 * image URL, the view to show it in and its size in dp. Equal by URL and view, as requests are
 * kept in a HashSet.
 */
public class NativeImageDownload {
    final String url;
    final ImageView imageView;
    final int widthDp;
    final int heightDp;

    public NativeImageDownload(String url, ImageView imageView, int widthDp, int heightDp) {
        this.url = url;
        this.imageView = imageView;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NativeImageDownload))
            return false;
        NativeImageDownload other = (NativeImageDownload) o;
        return java.util.Objects.equals(url, other.url) && imageView == other.imageView;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(url, System.identityHashCode(imageView));
    }
}
