/*
 * Does token work for the Firebase services on the IntentService worker thread. An
 * "on_token_received" intent stores the current token in SettingsStore and resubscribes topics. An
 * "on_token_update" intent passes the previously known token to PushTopicManager.refreshToken. A
 * partial wake lock covers either branch.
 */
package com.lorbevel.browser.fcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import app.cache.SettingsStore;
import browser.permission.ActivityLifecycleNotifier;

import com.google.firebase.iid.FirebaseInstanceId;

public class AppNotificationIntentService extends IntentService {

	private static final String logTag = AppNotificationIntentService.class.getSimpleName();

	public AppNotificationIntentService() {
		super(logTag);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent == null) {
			return;
		}

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock mWakeLock =
				pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NotificationWakeLock");
		mWakeLock.acquire();

		// on_token_received takes precedence; on_token_update is read only when it is absent or
		// false.
		boolean isNeedTokenRefresh = intent.getBooleanExtra("on_token_received",false);
		if(isNeedTokenRefresh){
			try {

				// Subscribe / unsubscribe topics by country, city and language.
				PushTopicManager pushTopicManager = new PushTopicManager(getApplicationContext());

				String tokenValue = FirebaseInstanceId.getInstance().getToken();
				SettingsStore settingsStore = SettingsStore.getInstance(getApplicationContext());
				settingsStore.setDeviceGcmId(tokenValue);

				pushTopicManager.subscribeCampaignTopics();
				// After the token is stored and the subscriptions are sent, lifecycle listeners
				// are told of a destroy and then a resume.
				ActivityLifecycleNotifier.getInstance().notifyDestroy();
				ActivityLifecycleNotifier.getInstance().notifyResume();
			} catch (Exception e) {
                Log.e(logTag, "Storing token or subscribing topics failed", e);
			}
		}else {
			boolean isTokenUpdateRequired = intent.getBooleanExtra("on_token_update",false);
			if(isTokenUpdateRequired) {
				try {
					// FcmID holds the token known before; refreshToken acts only when it is
					// non-empty and differs from the current token.
					String oldToken = intent.getStringExtra("FcmID");
					PushTopicManager topicManager = new PushTopicManager(AppNotificationIntentService.this);
					topicManager.refreshToken(oldToken);
				} catch (Exception e) {
                    Log.e(logTag, "Token refresh failed", e);
				}
			}
		}
		mWakeLock.release();
	}
}
