package com.lorbevel.browser.fcm;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class AppFirebaseInstanceIDService extends FirebaseInstanceIdService {

	private static final String logTag = AppFirebaseInstanceIDService.class.getSimpleName();

	/**
	 * Called when the InstanceID token is refreshed; hands the new token over
	 * to {@link AppNotificationIntentService}.
	 */
	@Override
	public void onTokenRefresh() {
		super.onTokenRefresh();
		// The token refresh is handled outside this callback. AppNotificationIntentService stores
		// the new token and resubscribes topics only when this flag is true.
		Intent intent = new Intent(this, AppNotificationIntentService.class);
		intent.putExtra("on_token_received", true);
		startService(intent);

	}

}
