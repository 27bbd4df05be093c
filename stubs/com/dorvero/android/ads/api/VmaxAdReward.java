package com.dorvero.android.ads.api;

/**
 * Stand-in for the ad SDK's missing reward listener (not served by any registry): told the
 * rewarded play time in milliseconds.
 */
public interface VmaxAdReward {
    void onAdReward(long milliseconds);
}
