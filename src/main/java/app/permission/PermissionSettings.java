/*
 * Static permission helpers: a self-permission check, a rationale check that works with or without
 * an Activity, the app-details settings Intent built from the package URI, and a fixed set of
 * permission names treated as special.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import com.hjq.permissions.AndroidVersion;
import com.hjq.permissions.PermissionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PermissionSettings {

    /**
     * 判断某个权限是否已授予
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isPermissionGranted(Context context, String permission) {
        // Compares against PERMISSION_GRANTED, so any other result, such as denied, gives false.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断是否应该向用户展示权限申请说明
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean shouldShowRationale(Context context, String permission) {
        // With no Activity or on Android 12 and up, the PackageManager method is tried by
        // reflection. If that throws, execution falls through to the Activity call below, and with
        // no Activity there is nothing to explain.
        Activity activity = PermissionUtils.findActivity(context);
        if (activity == null || AndroidVersion.isAndroid12()) {
            // 没有 Activity 或 Android 12 及以上时，通过反射调用 PackageManager 的方法检查
            try {
                // The Activity's application PackageManager is used when there is one; otherwise
                // the given context's.
                PackageManager packageManager = activity != null ? activity.getApplication().getPackageManager() : context.getPackageManager();
                // Looks the method up by name with a single String parameter; if PackageManager
                // has no such public method, NoSuchMethodException sends control to the fallback.
                Method method = PackageManager.class.getMethod("shouldShowRequestPermissionRationale", String.class);
                // The boxed Boolean result is unboxed here.
                return (boolean) method.invoke(packageManager, permission);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        // Reached for an Activity below Android 12, or after reflection failed.
        return activity != null && activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * 获取应用详情页面 Intent
     */
    public static Intent getAppDetailsSettingsIntent(Context context) {
        // The data URI names this app, for example package:com.example.app for that package name,
        // so the settings screen opens on this app's page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(getPackageUri(context));
        return intent;
    }

    public static Uri getPackageUri(Context context) {
        return Uri.parse("package:" + context.getPackageName());
    }

    /**
     * 是否是特殊的权限
     */
    public static boolean isSpecialPermission(String permission) {
        // Exact string match against eleven permission names; any other string, including null,
        // gives false because equals is called on the literals.
        return "android.permission.MANAGE_EXTERNAL_STORAGE".equals(permission) ||
                "android.permission.REQUEST_INSTALL_PACKAGES".equals(permission) ||
                "android.permission.SYSTEM_ALERT_WINDOW".equals(permission) ||
                "android.permission.WRITE_SETTINGS".equals(permission) ||
                "android.permission.NOTIFICATION_SERVICE".equals(permission) ||
                "android.permission.PACKAGE_USAGE_STATS".equals(permission) ||
                "android.permission.SCHEDULE_EXACT_ALARM".equals(permission) ||
                "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE".equals(permission) ||
                "android.permission.ACCESS_NOTIFICATION_POLICY".equals(permission) ||
                "android.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS".equals(permission) ||
                "android.permission.BIND_VPN_SERVICE".equals(permission);
    }
}
