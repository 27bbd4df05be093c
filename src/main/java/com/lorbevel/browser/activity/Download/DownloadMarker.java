package com.lorbevel.browser.activity.Download;

/**
 * Marker interface that declares no methods.
 */
public interface DownloadMarker {
}
