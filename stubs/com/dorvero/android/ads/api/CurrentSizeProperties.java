package com.dorvero.android.ads.api;

/**
 * Stand-in for the ad SDK's missing MRAID currentPosition property (not served by any registry):
 * the ad's current size in dp.
 */
class CurrentSizeProperties extends LogEntry {
    private final float width;
    private final float height;

    CurrentSizeProperties(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String describe() {
        return "currentPosition: {x: 0, y: 0, width: " + width + ", height: " + height + "}";
    }
}
