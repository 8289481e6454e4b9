// Small replacement for the unserved XXPermissions library (com.hjq.permissions): checks and
// requests runtime permissions through Android itself.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Collects permission names through chained permission calls after with(); request reports a grant
 * at once when every name is granted, reports the missing ones as denied when the context holds no
 * activity, and otherwise passes the list to a default interceptor.
 */
public final class XXPermissions {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private final IPermissionInterceptor interceptor = new IPermissionInterceptor() {
    };

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static boolean isGranted(Context context, String... permissions) {
        return PermissionUtils.denied(context, Arrays.asList(permissions)).isEmpty();
    }

    public static boolean isGranted(Context context, String[]... groups) {
        List<String> all = new ArrayList<>();
        for (String[] group : groups) all.addAll(Arrays.asList(group));
        return isGranted(context, all.toArray(new String[0]));
    }

    public XXPermissions permission(String[]... groups) {
        for (String[] group : groups) permission(group);
        return this;
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /** Answers at once when everything is granted; otherwise asks Android through the activity. */
    public void request(OnPermissionCallback callback) {
        if (isGranted(context, permissions.toArray(new String[0]))) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        Activity activity = PermissionUtils.findActivity(context);
        if (activity == null) {
            callback.onDenied(PermissionUtils.denied(context, permissions), false);
            return;
        }
        interceptor.requestPermissions(activity, callback, permissions);
    }
}
