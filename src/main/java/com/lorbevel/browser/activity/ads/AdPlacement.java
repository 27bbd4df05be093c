package com.lorbevel.browser.activity.ads;

/**
 * Marker interface for native ad placement contexts.
 * AdManager uses this to determine which ad slot to rotate through.
 */
public interface AdPlacement {
}
