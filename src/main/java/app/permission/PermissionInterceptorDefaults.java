/*
 * Default interceptor steps for permission requests: starting the request through
 * PermissionFragment, then forwarding granted or denied lists to the caller's callback.
 */
package app.permission;

import android.app.Activity;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.PermissionFragment;

import java.util.ArrayList;
import java.util.List;

public final class PermissionInterceptorDefaults {

    public static void requestPermissions(IPermissionInterceptor iPermissionInterceptor, Activity activity, OnPermissionCallback callback, List<String> allPermissions) {
        // The permission list is copied into a new ArrayList before the fragment takes it.
        PermissionFragment.beginRequest(activity, new ArrayList<>(allPermissions), iPermissionInterceptor, callback);
    }

    public static void grantedPermissions(IPermissionInterceptor iPermissionInterceptor, Activity activity, List<String> allPermissions, List<String> grantedPermissions, boolean all, OnPermissionCallback callback) {
        // With no callback the result is dropped; otherwise only the granted list and the all flag
        // are passed on.
        if (callback == null) {
            return;
        }
        callback.onGranted(grantedPermissions, all);
    }

    public static void deniedPermissions(IPermissionInterceptor iPermissionInterceptor, Activity activity, List<String> allPermissions, List<String> deniedPermissions, boolean never, OnPermissionCallback callback) {
        // Likewise only the denied list and the never flag reach the callback.
        if (callback == null) {
            return;
        }
        callback.onDenied(deniedPermissions, never);
    }
}
