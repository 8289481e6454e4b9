/*
 * Writes through android.util.Log with the tag looked up in SdkConfig at each call, so a tag
 * change applies at once; e logs whatever the flags say.
 */
package com.solraren.sdk.basic.util;

import android.util.Log;

import com.solraren.sdk.basic.single.SdkConfig;

/** The SDK's log: debug lines only when debug is on, dev lines only in dev mode. */
public class BYLog {
    private static String tag() {
        return SdkConfig.getInstance().debugTag;
    }

    public static void d(String msg) {
        if (SdkConfig.getInstance().debug) Log.d(tag(), msg);
    }

    public static void e(String msg) {
        Log.e(tag(), msg);
    }

    public static void dev(String msg) {
        if (SdkConfig.getInstance().dev) Log.d(tag(), "[dev] " + msg);
    }
}
