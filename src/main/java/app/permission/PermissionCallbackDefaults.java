/*
 * Offers a default denied handler whose body is empty, so the callback and lists passed to it are
 * ignored.
 */
package app.permission;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

public final class PermissionCallbackDefaults {

    /**
     * 已拒绝部分权限
     */
    public static void onDenied(OnPermissionCallback callback, List<String> permissions, boolean never) {
    }
}
