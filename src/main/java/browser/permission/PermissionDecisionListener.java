/*
 * Receives each grant decision from PermissionRequester, along with the caller's
 * PermissionCallback and extras.
 */
package browser.permission;

import java.util.Map;

public interface PermissionDecisionListener {

    void onPermissionDecision(int requestCode, boolean allow, PermissionCallback callback, Map<String, Object> extras);
}
