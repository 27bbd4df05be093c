/*
 * Holds an allow-change flag and a forced orientation, and renders them as one
 * orientationProperties text entry for LogEntry.
 */
package com.dorvero.android.ads.api;

class OrientationProperties extends LogEntry {
    private final String forceOrientation;
    private final String allowOrientationChange;

    OrientationProperties(boolean allowChange, String orientation) {
        forceOrientation = orientation;
        allowOrientationChange = allowChange ? "true" : "false";

    }

    @Override
    public String toPropertyString() {
        // The flag stays unquoted and forceOrientation is single-quoted. For example, (true,
        // "portrait") gives orientationProperties: { allowOrientationChange: true,
        // forceOrientation: 'portrait' }.
        return "orientationProperties: { allowOrientationChange: " + allowOrientationChange
                + ", forceOrientation: '" + forceOrientation + "' }";
    }
}
