/*
 * Lets VastProgressTask read the ad's total duration and current playback position, both in
 * milliseconds.
 */
package com.dorvero.android.ads.common.vast;

public interface VideoProgress {

	int getAdDuration();
	int getAdCurrentPosition();

}
