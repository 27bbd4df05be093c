package com.dorvero.android.ads.nativeads;

import android.widget.ImageView;

/**
 * Stand-in for the ad SDK's missing native image asset (not served by any registry): url, size
 * and the view it is shown in.
 */
public class VmaxImage {
    private String url;
    private int width;
    private int height;
    private ImageView imageView;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
