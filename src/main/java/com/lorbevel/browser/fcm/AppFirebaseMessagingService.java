/*
 * Handles incoming data pushes. It reads the payload fields and drops messages that are empty,
 * switched off or too old. Each accepted push is recorded through NotificationController, and its
 * delivery acknowledgement is arranged. When notifications are enabled, it shows a system
 * notification whose tap opens BrowserMainActivity with the push details. A partial wake lock is
 * held around this work. New tokens go to AppNotificationIntentService, and the receipt time
 * stored here is what PushTopicManager.resetInstanceId later checks.
 */
package com.lorbevel.browser.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import app.cache.SettingsStore;
import app.util.AppUtils;

import com.lorbevel.browser.activity.BrowserMainActivity;
import com.lorbevel.browser.beans.NotificationBean;
import com.lorbevel.browser.controller.NotificationController;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    private static final String logTag = AppFirebaseMessagingService.class.getSimpleName();
    private NotificationHelper notificationBuilder;
    private SettingsStore prefs;
    boolean browserLaunched;
    long receivedTime;
    private NotificationController controller;

    /**
     * The caller passes the small image URL as dp and the big image URL, or null, as bp. NEW_TASK
     * is needed because the intent comes from a service context; CLEAR_TASK replaces any existing
     * task of the activity.
     */
    private void showNotification(Context context, String title, String message, Intent intent, String dp, String bp, String ntStatus, String headsup, String small_as_big_icon_status) {
        notificationBuilder = new NotificationHelper(context);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationBuilder.showNotification(title, message, intent, dp, bp, ntStatus, headsup, small_as_big_icon_status);
    }

    /**
     * The messaging library reports a new token here (FirebaseInstanceIdService no longer hears of
     * it), so the token is stored and the topics set as AppFirebaseInstanceIDService does.
     */
    @Override
    public void onNewToken(String token) {
        // Uses the same extra as AppFirebaseInstanceIDService, so both token paths end in the same
        // token storing and topic subscription.
        Intent intent = new Intent(this, AppNotificationIntentService.class);
        intent.putExtra("on_token_received", true);
        startService(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        message.getFrom();
        // Only data payloads are handled; a message whose data map is missing or empty is ignored.
        if (message.getData() == null || message.getData().isEmpty()) {
            return;
        }
        String dataStr = message.getData().toString();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock keeps the CPU running while the payload is processed, even if the device would
        // otherwise sleep.
        PowerManager.WakeLock mWakeLock = pm != null
                ? pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "venus:NotificationWakeLock") : null;

        if (mWakeLock != null)
            mWakeLock.acquire();

        try {
            String title = message.getData().get("title");
            String message_1 = message.getData().get("description");

            controller = NotificationController.getInstance(getApplicationContext());
            prefs = SettingsStore.getInstance(getApplicationContext());
            // Proceeds only when all three hold: a title or description is present, either
            // notification setting in SettingsStore is on, and the "sp" field is not "true".
            // Anything else is dropped without a trace.
            if ((!TextUtils.isEmpty(message_1) || !TextUtils.isEmpty(title))
                    && (prefs.isValidateAppNotiStatus() || prefs.isNotificationStatus()) && !"true".equalsIgnoreCase(message.getData().get("sp"))) {

                String dp = message.getData().get("big_image");
                String bp = message.getData().get("small_image");
                String launchUrl = message.getData().get("launch_url");
                String ctaLink = message.getData().get("click_to_action");
                String notification_type = message.getData().get("layout_type");
                // A missing or non-numeric pushId throws here; the outer catch logs it, and the
                // push is neither stored nor shown.
                Integer push_Id = Integer.valueOf(message.getData().get("pushId"));

                String headsup = message.getData().get("headsup");
                String delivery_report = message.getData().get("dr");
                String open_report = message.getData().get("or");
                String banner_ad = message.getData().get("ba");
                String force_receive_time = message.getData().get("sft");
                String show_interstitial_ad_close = message.getData().get("ia");
                String show_interstitial_ad_start = message.getData().get("ias");
                // Boolean.valueOf yields false for a missing "wv" value and for any text other
                // than "true", ignoring case.
                boolean web_status = Boolean.valueOf(message.getData().get("wv"));
                String device_id_flag = message.getData().get("di");
                String small_as_big = message.getData().get("sab");

                // When "di" is "true", the device's ANDROID_ID is appended directly to the launch
                // URL, with no separator.
                if ("true".equalsIgnoreCase(device_id_flag)) {
                    launchUrl = launchUrl + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                }

                String channelId = "push_Id: " + push_Id;


                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);

                // The forced receive time "sft" is preferred. When it fails to parse, the server
                // send time of the message is used instead.
                try {
                    receivedTime = sdf.parse(force_receive_time).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                    receivedTime = message.getSentTime();
                }
                // notifications sent more than 6 hours ago are not shown
                if (AppUtils.hoursSince(receivedTime) <= 6) {
                    // With an empty title, both fields end up as the description; with an empty
                    // description, both become the title. Either way, both hold the non-empty
                    // text.
                    if (TextUtils.isEmpty(title)) {
                        title = message_1;
                        message_1 = title;
                    } else if (TextUtils.isEmpty(message_1)) {
                        message_1 = title;
                    }
                    NotificationBean bean = new NotificationBean(
                            title,
                            message_1,
                            dp,
                            bp,
                            ctaLink,
                            launchUrl,
                            push_Id,
                            false,
                            delivery_report,
                            open_report,
                            notification_type,
                            headsup, banner_ad, web_status, small_as_big);

                    long requiredTime = this.receivedTime;
                    long timeDifference = System.currentTimeMillis() - requiredTime;
                    // Age is measured in whole minutes, truncated, and anything up to one minute
                    // counts as 0. For example, a difference of 1,950,000 ms gives 32 minutes,
                    // which exceeds 30 and triggers an immediate report.
                    int min = 0;
                    if (timeDifference > 60000L)
                        min = (int) (timeDifference / 60000L);

                    // An acknowledgement is sent only when "dr" is "true". A push 30 minutes old
                    // or younger is deferred to the randomised window of AcknowledgementScheduler.
                    if ("true".equalsIgnoreCase(bean.getDelivery_report())) {
                        if (min > 30) { // report right away if the push is more than 30 mins old
                            controller.requestPushNotification(bean.getPushId());
                        } else {
                            AcknowledgementScheduler acknowledgementScheduler = new AcknowledgementScheduler(getApplicationContext());
                            acknowledgementScheduler.scheduleAcknowledgement(bean.getPushId());
                        }
                    }
                    // The bean is stored even when the display setting below is off, because the
                    // entry condition also admits pushes allowed only by isValidateAppNotiStatus.
                    controller.addNotification(bean);

                    // PushTopicManager.resetInstanceId reads this timestamp to keep the instance
                    // ID for 24 hours after a notification.
                    prefs.setNotificationReceivedTime(System.currentTimeMillis());
                    browserLaunched = prefs.isNotificationStatus();

                    // The extras carry what BrowserMainActivity needs to open the launch URL and
                    // report the open. The two interstitial flags come straight from the payload
                    // rather than from the bean.
                    if (browserLaunched) {
                        Intent intent = new Intent(getApplicationContext(), BrowserMainActivity.class);
                        intent.putExtra("push_Id", bean.getPushId());
                        intent.putExtra("click_to_action", bean.getClickToAction());
                        intent.putExtra("launchURL", bean.getLaunchURL());
                        intent.putExtra("openReport", bean.getOpen_report());
                        intent.putExtra("show_interstitial_ad_start", show_interstitial_ad_start);
                        intent.putExtra("show_interstitial_ad_close", show_interstitial_ad_close);
                        intent.putExtra("title", bean.getTitle());
                        intent.putExtra("webStatus", bean.getWeb_status());
                        intent.putExtra("bannerAd", bean.getBannerAd());

                        // The two calls differ only in bp: null when there is no big image, the
                        // big image URL otherwise.
                        if (TextUtils.isEmpty(bean.getBigImageURL())) {
                            showNotification(getApplicationContext(), bean.getTitle(), bean.getMessage(), intent,
                                    bean.getSmallImageURL(), null, bean.getNotificationType(), bean.getHeadsup(), bean.getSmall_as_big_icon_status());

                        } else {
                            showNotification(getApplicationContext(), bean.getTitle(), bean.getMessage(), intent,
                                    bean.getSmallImageURL(), bean.getBigImageURL(), bean.getNotificationType(), bean.getHeadsup(), bean.getSmall_as_big_icon_status());
                        }

                    }
                }

            }

        } catch (Exception e) {
            // Any failure, including a bad pushId, is logged, and execution continues to the wake
            // lock release below.
            Log.e(logTag, "Failed to handle push message", e);
        }
        mWakeLock.release();
    }

}
