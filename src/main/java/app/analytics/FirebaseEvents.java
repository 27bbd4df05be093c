/*
 * Logs select-content events to Firebase Analytics through one shared instance. initialize must be
 * called before logSelectContent, because logSelectContent uses the field without a null check.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public final class FirebaseEvents {

    private static FirebaseAnalytics firebaseAnalytics;

    public static synchronized void initialize(Context context) {
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
    }

    public static void logSelectContent(int position, String itemId, String contentType) {
        Bundle bundle = new Bundle();
        // The item id is sent both as the id and as the name.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemId);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
