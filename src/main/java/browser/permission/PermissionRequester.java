/*
 * Requests the runtime permissions behind a numeric code and reports the outcome to the host. The
 * constructor starts the request, and the host must forward the system result to
 * onPermissionsResult. The context serves as both the Activity and the PermissionDecisionListener.
 * Each decision goes to that listener with the caller's PermissionCallback and extras. Before
 * Android 6.0 (API 23) there are no runtime permissions, so access is reported as allowed straight
 * away.
 */
package browser.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Map;

public class PermissionRequester {

    /**
     * These fields keep the request context so the asynchronous result can reach the same
     * listener, callback and extras.
     */
    Activity activity;
    PermissionCallback resultCallback;
    PermissionDecisionListener callback;
    Map<String, Object> extras;
    private String[] permissions;


    public PermissionRequester(Context context, int permission, final PermissionCallback callback, Map<String, Object> extras) {

        this.activity = (Activity) context;
        // The context must implement PermissionDecisionListener, or this cast throws
        // ClassCastException.
        this.callback = (PermissionDecisionListener) context;
        this.resultCallback = callback;
        this.extras = extras;
        boolean allAllowed = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Each code selects a permission set; for example, 1005 asks for storage read, storage
            // write and camera together.
            switch (permission) {

                case 997:

                    permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                    break;

                case 998:

                    permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    break;

                case 999:

                    permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                    break;

                case 1001:

                    permissions = new String[]{Manifest.permission.CAMERA};
                    break;
                case 1003:

                    permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                    break;
                case 1002:

                    permissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                            Manifest.permission.GET_ACCOUNTS};
                    break;

                case 1005:

                    permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                    break;

            }

            // A single ungranted permission in the set is enough to request the whole set again.
            for (String p : permissions) {

                if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                    allAllowed = false;
                }
            }

            if (!allAllowed) {
                // The code is also the request code, so onPermissionsResult can match the system's
                // answer to the same set.
                ActivityCompat.requestPermissions(activity, permissions, permission);

            } else {

                // When everything is already granted, the decision is reported synchronously, from
                // inside the constructor.
                this.callback.onPermissionDecision(permission, true, callback, extras);
            }

        } else {
            this.callback.onPermissionDecision(permission, true, callback, extras);
        }
    }

    /**
     * Handles only the seven codes the constructor knows; any other request code is ignored and no
     * decision is sent.
     */
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 998:
            case 999:
            case 997:
            case 1001:
            case 1003:
            case 1002:
            case 1005:

                boolean allAllowed = true;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Reads the permissions argument, not the field, and one denied entry makes
                    // the decision false. For example, for 1005 with camera granted but storage
                    // denied, the result is false.
                    for (int i = 0; i < permissions.length; i++) {

                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            allAllowed = false;
                        }
                    }
                }

                if (allAllowed) {

                    if (callback != null) {
                        callback.onPermissionDecision(requestCode, true, resultCallback, extras);
                    }
                } else {
                    if (callback != null) {
                        callback.onPermissionDecision(requestCode, false, resultCallback, extras);
                    }
                }
                break;
        }
    }
}
