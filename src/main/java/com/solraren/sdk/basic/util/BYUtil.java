/*
 * Helpers that read SdkConfig and query Android services through the stored context. The device
 * checks catch every Throwable and answer false. Before init, when the context is null, they
 * report no package and no Wi-Fi instead of crashing.
 */
package com.solraren.sdk.basic.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solraren.sdk.basic.single.SdkConfig;

import java.util.UUID;

public class BYUtil {
    /** The application context BYBasicSDK.init stored, or null before init. */
    public static Context getCtx() {
        return SdkConfig.getInstance().context;
    }

    public static boolean isDev() {
        return SdkConfig.getInstance().dev;
    }

    /** Whether a package is installed. */
    public static boolean isAPPAvailable(String packageName) {
        try {
            // An absent package makes getPackageInfo throw NameNotFoundException, and that
            // exception is the not-installed answer.
            getCtx().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /** Whether the active network is a connected Wi-Fi one. */
    public static boolean isWIFI() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getCtx().getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network gives null, which the check below turns into false.
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Throwable e) {
            return false;
        }
    }
}
