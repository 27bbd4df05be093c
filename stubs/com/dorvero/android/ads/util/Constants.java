package com.dorvero.android.ads.util;

/**
 * Stand-in for the ad SDK's missing constants holder (not served by any registry). The project's
 * files only implement these nested interfaces and write every header, command and event name as a
 * literal, so they carry no constants.
 */
public interface Constants {
    interface AdDataManager {}
    interface MraidCommands {}
    interface MraidJsonKeys {}
    interface ResponseHeaderKeys {}
    interface ResponseHeaderValues {}
    interface VastTrackingEvents {}
    interface VideoAdParameters {}
}
