package com.dorvero.android.ads.api;

/**
 * Stand-in for the ad SDK's missing MRAID placementType property (not served by any registry).
 */
class PlacementTypeProperties extends LogEntry {
    private final VmaxAdView.PlacementType placementType;

    PlacementTypeProperties(VmaxAdView.PlacementType placementType) {
        this.placementType = placementType;
    }

    @Override
    public String describe() {
        return "placementType: '" + placementType.name().toLowerCase() + "'";
    }
}
