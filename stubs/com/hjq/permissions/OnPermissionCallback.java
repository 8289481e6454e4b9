// Small replacement for the unserved XXPermissions library (com.hjq.permissions): the result of
// a permission request; a denial does by default what app.permission.PermissionCallbackDefaults
// says.
package com.hjq.permissions;

import java.util.List;

import app.permission.PermissionCallbackDefaults;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    /**
     * XXPermissions leaves this default empty.
     */
    default void onDenied(List<String> permissions, boolean never) {
        PermissionCallbackDefaults.onDenied(this, permissions, never);
    }
}
