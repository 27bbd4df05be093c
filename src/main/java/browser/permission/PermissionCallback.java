/*
 * Receives the final allow or deny result for a permission request code, with its extras and
 * activity.
 */
package browser.permission;

import android.app.Activity;

import java.util.Map;

public interface PermissionCallback {
    void onPermissionResult(int requestCode, boolean allow, Map<String, Object> extras, Activity activity);
}
