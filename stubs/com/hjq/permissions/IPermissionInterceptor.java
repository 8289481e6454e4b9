// Small replacement for the unserved XXPermissions library (com.hjq.permissions): the steps of a
// request that an app may take over; the default steps are the app's own
// app.permission.PermissionInterceptorDefaults.
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

import app.permission.PermissionInterceptorDefaults;

public interface IPermissionInterceptor {
    default void requestPermissions(Activity activity, OnPermissionCallback callback, List<String> allPermissions) {
        PermissionInterceptorDefaults.requestPermissions(this, activity, callback, allPermissions);
    }

    default void grantedPermissions(Activity activity, List<String> allPermissions, List<String> grantedPermissions, boolean all, OnPermissionCallback callback) {
        PermissionInterceptorDefaults.grantedPermissions(this, activity, allPermissions, grantedPermissions, all, callback);
    }

    default void deniedPermissions(Activity activity, List<String> allPermissions, List<String> deniedPermissions, boolean never, OnPermissionCallback callback) {
        PermissionInterceptorDefaults.deniedPermissions(this, activity, allPermissions, deniedPermissions, never, callback);
    }
}
