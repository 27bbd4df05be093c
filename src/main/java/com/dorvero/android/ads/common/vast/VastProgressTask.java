/*
 * Tracks VAST playback progress in a background loop that reads VideoProgress positions. It fires
 * start, firstQuartile, midpoint and thirdQuartile tracking through the controller, each at most
 * once. It also tells the controller to pause when the position reaches a given number of seconds.
 * Execute takes the VastAdController first and the pause threshold in seconds second, where -1
 * turns the pause off. The task stops when cancelled or right after the third quartile fires.
 */
package com.dorvero.android.ads.common.vast;

import com.dorvero.android.ads.api.VastAdController;
import app.ads.response.AdRequestManager;
import android.os.AsyncTask;
import com.dorvero.android.ads.util.Utility;

import java.util.List;

public class VastProgressTask extends AsyncTask {

	VideoProgress progress;

	VastAdController adListener;

	/**
	 * These flags belong to one task instance, so a new task starts with every event unsent.
	 */
	boolean firstQuartileSent = false;
	boolean midpointSent = false;
	boolean thirdQuartileSent = false;
	boolean startSent = false;
	boolean completeSent = false;

	@Override
	protected Object doInBackground(Object... objects) {

		adListener = (VastAdController) ((Object[]) objects)[0];
		int clicktracking = Integer.parseInt(((Object[]) objects)[1].toString());
		float percent;
		float currentMs = 0;
		// Both duration and position are turned from milliseconds into seconds, so the percentage
		// is unaffected. For example, a duration of 20000 gives 20, and a position of 6000 gives
		// 6, which is 30 percent and fires firstQuartile.
		float duration = (float) progress.getAdDuration() / 1000;

		while (true) {
			if (isCancelled()){
				break;
			}
			currentMs = (float) (progress.getAdCurrentPosition() / 1000.0);
			percent = (currentMs / duration) * 100;
			int duration2 = (int)percent;

			// start fires once at least one whole second has played, because the position is
			// truncated to an int.
			if((int)currentMs >=1 && !startSent){
				startSent = true;
				fireTrackingEvent("start");
			}
			
			// The threshold is compared in seconds. For example, a value of 5 pauses the ad once
			// 5.0 s have played, and only once, because completeSent is then set.
			if (currentMs >= clicktracking && clicktracking != -1 && !completeSent)
			{
				if (adListener != null) {
					completeSent = true;
					adListener.notifyAdPaused();

				}
			}

			// The ranges share their edges, but the else-if chain gives an edge value to the
			// earlier branch. At exactly 50 percent the first branch is chosen, so midpoint fires
			// from 51. If the position jumps from under 25 to over 50, firstQuartile is never
			// sent.
			if (duration2 >= 25 && duration2 <= 50) {
				if (!firstQuartileSent) {
					Utility.showDebugLog("vmax", "Firing VAST Event: event= FirstQuartile ");
					fireTrackingEvent("firstQuartile");
					firstQuartileSent = true;
					Utility.showDebugLog("vmax", "ELAPSED QUATER NOTIFIED " + duration2);
				}
			}
			else if (duration2 >= 50 && duration2 <= 75) {
				if (!midpointSent) {
					Utility.showDebugLog("vmax", "Firing VAST Event: event= MidQuartile ");
					fireTrackingEvent("midpoint");
					midpointSent = true;
					Utility.showDebugLog("vmax", "ELAPSED MID POINT NOTIFIED " + duration2);
				}
			}
			else if ((duration2 >= 75) && (duration2 <= 100)) {
				if (!thirdQuartileSent) {
					Utility.showDebugLog("vmax", "Firing VAST Event: event= ThirdQuartile ");
					fireTrackingEvent("thirdQuartile");
					thirdQuartileSent = true;
					Utility.showDebugLog("vmax", "ELAPSED THIRD QUATER NOTIFIED " + duration2);
					// Tracking ends once the third quartile has been reported
					return null;
				}
			}
		}
		return null;
	}

	public VastProgressTask(VideoProgress videoView) {
		progress = videoView;
	}

	/**
	 * Sends every tracking URL for the event and then removes that event from the controller, so
	 * it cannot be fired twice. Any exception is printed and swallowed, and the caller still marks
	 * the event as sent.
	 */
	private void fireTrackingEvent(String event) {
		AdRequestManager adRequestManager = null;
		try {
			adRequestManager = new AdRequestManager();
			List<String> liTrackingUrls = adListener.getTrackingUrlsForEvent(event);
			for (int i = 0; i < liTrackingUrls.size(); i++) {
				Utility.showDebugLog("vmax", "Firing VAST Event: " + event + " VAST url=" + liTrackingUrls.get(i));
			}

			adRequestManager.fireVastTrackEvent(liTrackingUrls);
			adListener.removeTrackingEvents(event);

			// On start, creativeView URLs join the impression URLs and are all fired together as
			// impressions. The impression list is then cleared and creativeView removed, so
			// impressions are counted only once.
			if(event.equals("start")){
				List<String> lstAdStarted = adListener.getTrackingUrlsForEvent("creativeView");
				if (lstAdStarted.size() > 0){
					adListener.getImpressionUrls().addAll(lstAdStarted);
				}
				for (int i = 0; i < adListener.getImpressionUrls().size(); i++) {
					Utility.showDebugLog("vmax", "Firing VAST Event: event= Impression VAST url=" + adListener.getImpressionUrls().get(i));
				}

				adRequestManager.fireVastImpression(adListener.getImpressionUrls());
				adListener.getImpressionUrls().clear();
				adListener.removeTrackingEvents("creativeView");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
