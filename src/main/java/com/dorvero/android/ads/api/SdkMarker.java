package com.dorvero.android.ads.api;

/**
 * Marker interface.
 */
public interface SdkMarker {
}
