package com.dorvero.android.ads.api;

/**
 * Stand-in for the ad SDK's missing image download listener (not served by any registry).
 */
public interface NativeImageDownloadListener {
    void onTaskDone();

    void onTaskError();
}
