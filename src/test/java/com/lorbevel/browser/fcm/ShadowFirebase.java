/*
 * Robolectric shadows that stand in for FirebaseInstanceId and FirebaseMessaging in tests that
 * list them in @Config. Their methods read and write static fields of the outer class, which tests
 * set beforehand and inspect afterwards. The fields are static and outlive a test, so tests reset
 * the ones they check.
 */
package com.lorbevel.browser.fcm;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/** The push service's side of the token and topic calls, which cannot be reached from a test. */
public final class ShadowFirebase {

    /**
     * Returned by getToken; null until a test sets it.
     */
    static String token;
    static int instanceIdsDeleted;
    /**
     * Records subscriptions as "+topic" and unsubscriptions as "-topic" in call order, so a test
     * can check both directions in one list.
     */
    static final List<String> topics = new ArrayList<>();

    private ShadowFirebase() {
    }

    @Implements(FirebaseInstanceId.class)
    public static class InstanceId {
        @Implementation
        protected static FirebaseInstanceId getInstance() {
            // Shadow.newInstanceOf builds the real class without running its constructor; calls on
            // the instance then land in this shadow's methods.
            return Shadow.newInstanceOf(FirebaseInstanceId.class);
        }

        @Implementation
        protected String getToken() {
            return token;
        }

        @Implementation
        protected void deleteInstanceId() {
            // Only counts calls; tests compare the count.
            instanceIdsDeleted++;
        }
    }

    @Implements(FirebaseMessaging.class)
    public static class Messaging {
        @Implementation
        protected static FirebaseMessaging getInstance() {
            return Shadow.newInstanceOf(FirebaseMessaging.class);
        }

        @Implementation
        protected Task<Void> subscribeToTopic(String topic) {
            topics.add("+" + topic);
            // An already-completed task with a null result, so any listener the caller attaches
            // sees success straight away.
            return Tasks.forResult(null);
        }

        @Implementation
        protected Task<Void> unsubscribeFromTopic(String topic) {
            topics.add("-" + topic);
            return Tasks.forResult(null);
        }
    }
}
