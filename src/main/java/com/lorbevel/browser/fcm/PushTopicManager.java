/*
 * Manages the device's Firebase messaging topic subscriptions and its instance ID.
 * subscribeCampaignTopics chooses topics from the country, city and language stored in
 * SettingsStore. Every change goes through subscribeTopic or unsubscribeTopic, which normalise the
 * name first. resetInstanceId deletes the instance ID only when the notification and token times
 * kept in SettingsStore allow it, and refreshToken stores a changed token and resubscribes.
 */
package com.lorbevel.browser.fcm;

import android.content.Context;
import android.os.Build;

import app.cache.SettingsStore;
import browser.permission.ActivityLifecycleNotifier;
import app.util.AppUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;

public class PushTopicManager{

    private Context context;
    private SettingsStore prefs;

    public PushTopicManager(Context context) {
        this.context = context;
        this.prefs = SettingsStore.getInstance(context);
    }


    public void resetInstanceId() {
        try {
            // Deletion needs each recorded time to be at least 24 hours old. For example, with no
            // notification recorded and a token received 5 hours ago, the first check returns.
            // With a notification 30 hours ago and a token 10 hours ago, the third check returns.
            long timeOfLastInteraction = prefs.getNotificationReceivedTime();
            long timeOfLastGcmIdReceived = prefs.getDeviceGcmIdTime();

            // keep the instance id while a notification or the token is less than 24 hours old
            if (timeOfLastInteraction == 0 && AppUtils.hoursSince(timeOfLastGcmIdReceived) < 24) {
                return;
            }
            if (timeOfLastInteraction != 0 && AppUtils.hoursSince(timeOfLastInteraction) < 24) {
                return;
            }
            if (timeOfLastGcmIdReceived != 0 && AppUtils.hoursSince(timeOfLastGcmIdReceived) < 24) {
                return;
            }
        } catch (Exception e) {
            // A failure reading the times returns without deleting.
            e.printStackTrace();
            return;
        }

        // deleteInstanceId blocks on network I/O, so it runs on a new thread and this method
        // returns at once; an IOException there is only printed.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }


    public void subscribeCampaignTopics() {
        SettingsStore settingsData = SettingsStore.getInstance(context);
        PushTopicManager topicmanager = new PushTopicManager(context);
        // "campaign" is subscribed on every call. The rest depends on the stored country, and a
        // country other than the three matched here, or an empty one, changes nothing more.
        // Matching is case-sensitive: "russia" must be stored in lower case and "India"
        // capitalised.
        topicmanager.subscribeTopic("campaign");
        if (!settingsData.getChangeCountry().isEmpty()) {

            if (settingsData.getChangeCountry().equals("India")) {

                // For India, the other countries' topics are dropped and the city and language
                // topics are subscribed. A device whose model name contains "yu" gets yumobile in
                // place of global and its shard topic.
                topicmanager.unsubscribeTopic("Bangladesh");
                topicmanager.unsubscribeTopic("globalrussia");
                AppUtils.isYuDeviceSupported();
                if (Build.MODEL.toLowerCase().contains("yu")) {
                    topicmanager.unsubscribeTopic("yupush");
                    topicmanager.unsubscribeTopic("global");
                    topicmanager.subscribeTopic("yumobile");
                } else {
                    topicmanager.unsubscribeTopic("yumobile");
                    topicmanager.unsubscribeTopic("yupush");
                    topicmanager.subscribeTopic("global");
                    subscribeGlobalShardTopic();
                }
                if (!settingsData.getNewCityName().isEmpty()) {
                    topicmanager.subscribeTopic(settingsData.getNewCityName());
                }
                if (!settingsData.getNewLanguageName().isEmpty()) {
                    topicmanager.subscribeTopic(settingsData.getNewLanguageName());
                }
            } else if (settingsData.getChangeCountry().equals("Bangladesh")) {

                // Bangladesh and russia each subscribe their own topic and drop the other country
                // and global topics. They also unsubscribe both the new and the old city and
                // language topics.
                topicmanager.subscribeTopic("Bangladesh");
                topicmanager.unsubscribeTopic("global");
                topicmanager.unsubscribeTopic("yumobile");
                topicmanager.unsubscribeTopic("yupush");
                topicmanager.unsubscribeTopic("globalrussia");
                if (!settingsData.getNewCityName().isEmpty()) {
                    topicmanager.unsubscribeTopic(settingsData.getNewCityName());

                }
                if (!settingsData.getNewLanguageName().isEmpty()) {
                    topicmanager.unsubscribeTopic(settingsData.getNewLanguageName());
                }
                if (!settingsData.getOldCityName().isEmpty()) {
                    topicmanager.unsubscribeTopic(settingsData.getOldCityName());
                }
                if (!settingsData.getOldLanguageName().isEmpty()) {
                    topicmanager.unsubscribeTopic(settingsData.getOldLanguageName());
                }
            } else if (settingsData.getChangeCountry().equals("russia")) {

                topicmanager.subscribeTopic("globalrussia");
                topicmanager.unsubscribeTopic("Bangladesh");
                topicmanager.unsubscribeTopic("global");
                topicmanager.unsubscribeTopic("yumobile");
                topicmanager.unsubscribeTopic("yupush");
                if (!settingsData.getNewCityName().isEmpty()) {
                    topicmanager.unsubscribeTopic(settingsData.getNewCityName());

                }
                if (!settingsData.getNewLanguageName().isEmpty()) {
                    topicmanager.unsubscribeTopic(settingsData.getNewLanguageName());
                }
                if (!settingsData.getOldCityName().isEmpty()) {
                    topicmanager.unsubscribeTopic(settingsData.getOldCityName());
                }
                if (!settingsData.getOldLanguageName().isEmpty()) {
                    topicmanager.unsubscribeTopic(settingsData.getOldLanguageName());
                }
            }
        }

    }

    public void subscribeGlobalShardTopic(){
        PushTopicManager topicmanager = new PushTopicManager(context);
        int appId = prefs.getAppId();
        if(appId > 0) {
            // The shard is the last decimal digit of the app ID, so 1234 gives topic global4,
            // spreading devices over ten global topics. An ID of 0 or less subscribes nothing.
            int lastDigit = appId % 10;
            topicmanager.subscribeTopic(AppUtils.newBuilder("global").append(Integer.toString(lastDigit)).toString());
        }
    }


    public void subscribeIndiaYuTopics() {
        AppUtils.isYuDeviceSupported();
        PushTopicManager topicmanager = new PushTopicManager(context);
        // Repeats the India yu-device switch of subscribeCampaignTopics without touching any other
        // topic.
        if (Build.MODEL.toLowerCase().contains("yu") && !prefs.getChangeCountry().isEmpty() && prefs.getChangeCountry().equals("India")) {
            topicmanager.unsubscribeTopic("global");
            topicmanager.unsubscribeTopic("yupush");
            topicmanager.subscribeTopic("yumobile");
        }
    }

    public void unsubscribeTopic(String topicName) {
        // An empty name is ignored.
        if (topicName.isEmpty()) {
            return;
        }

        // Spaces are removed and the name is lower-cased, so "New Delhi" and "newdelhi" map to the
        // same topic.
        topicName = topicName.replace(" ", "").toLowerCase();
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName);
    }

    public void refreshToken(String fcmID) {
        String newfcmId = FirebaseInstanceId.getInstance().getToken();
        if (newfcmId != null) {
            // Nothing happens when there is no current token, the old one is empty, or they match.
            // A changed token is stored and the campaign topics are resubscribed.
            if (!fcmID.isEmpty() && !newfcmId.equals(fcmID)) {
                prefs.setDeviceGcmId(newfcmId);
                PushTopicManager pushTopicManager = new PushTopicManager(context);
                pushTopicManager.subscribeCampaignTopics();

                ActivityLifecycleNotifier.getInstance().notifyResume();
            }

        }


    }

    public void subscribeTopic(String topicName) {

        if (topicName.isEmpty()) {
            return;
        }

        // Uses the same normalisation as unsubscribeTopic, so a topic added here can be removed
        // there by the same stored name.
        topicName = topicName.replace(" ", "").toLowerCase();
        FirebaseMessaging.getInstance().subscribeToTopic(topicName);
    }
}
