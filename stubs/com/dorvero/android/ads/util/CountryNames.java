package com.dorvero.android.ads.util;

/**
 * Stand-in for the ad SDK's missing country entry (not served by any registry): one country as the
 * mobile country codes (MCC) of its networks, which VmaxSdk compares with the network operator's.
 */
public class CountryNames {
    private final int[] mccValues;

    public CountryNames(int... mccValues) {
        this.mccValues = mccValues;
    }

    public int[] getAllValues() {
        return mccValues;
    }
}
