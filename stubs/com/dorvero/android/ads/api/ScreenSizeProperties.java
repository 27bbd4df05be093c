package com.dorvero.android.ads.api;

/**
 * Stand-in for the ad SDK's missing MRAID screenSize property (not served by any registry): the
 * screen size in dp.
 */
class ScreenSizeProperties extends LogEntry {
    private final float width;
    private final float height;

    ScreenSizeProperties(float width, float height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String describe() {
        return "screenSize: {width: " + width + ", height: " + height + "}";
    }
}
