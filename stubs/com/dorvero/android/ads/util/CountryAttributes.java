package com.dorvero.android.ads.util;

/**
 * Stand-in for the ad SDK's missing country-block mode (not served by any registry): whether the
 * countries given to VmaxSdk.setBlockCountries are the ones to show ads in or to block.
 */
public enum CountryAttributes {
    INCLUDE,
    EXCLUDE
}
