/*
 * Parses a VAST XML string off the main thread and hands the result to the ad controller. The text
 * to parse is the first execute argument; it is trimmed and given to a VastParser built with the
 * task's MIME type. On the main thread, onPostExecute passes the resulting MediaSelector and the
 * constructor's params to VastAdController.parseVastAd. The callback must be a VastAdController,
 * because both paths cast to that type.
 */
package com.dorvero.android.ads.common.vast;

import com.dorvero.android.ads.api.VastAdController;
import com.dorvero.android.ads.common.AdBase;
import com.dorvero.android.ads.common.media.MediaSelector;
import android.os.AsyncTask;

import java.util.Map;

public class VastParseTask extends AsyncTask {

	private AdBase.AdControllerListener callback;
	private String mimeType;
	private Map<String,String> params;

	@Override
	protected Object doInBackground(Object... objects) {
		String data = (String) objects[0];
		data = data.trim();
		VastParser vastParser = new VastParser(mimeType);
		MediaSelector document = null;
		try {
			// A parse exception leaves document null. The error is reported from the background
			// thread, and parseVastAd still runs afterwards with that null.
			document = vastParser.parse(data);
		} catch (Exception e) {
			if (callback != null) {
				((VastAdController) callback)
						.reportError("Error in parsing Vast Ad");
			}
		}
		return document;
	}

	@Override
	protected void onPostExecute(Object result) {
		// This runs whether parsing succeeded or not, so parseVastAd must accept a null document.
		MediaSelector retDoc = (MediaSelector) result;
		((VastAdController) callback).parseVastAd(retDoc,params);
	}

	public VastParseTask(AdBase.AdControllerListener callback,
			Map<String, String> params, String mimeType) {
		this.callback = callback;
		this.params = params;
		this.mimeType = mimeType;
	}

}
