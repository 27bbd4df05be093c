package com.dorvero.android.ads.api;

/**
 * Stand-in for the ad SDK's missing MRAID property base (not served by any registry): one
 * "key: value" fragment of window.mraidbridge.fireChangeEvent({..}). Subclasses give it through
 * toPropertyString or describe; toString returns it.
 */
abstract class LogEntry {

    public String toPropertyString() {
        return describe();
    }

    public String describe() {
        return "";
    }

    @Override
    public String toString() {
        return toPropertyString();
    }
}
