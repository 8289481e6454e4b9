/*
 * Thin wrappers over android.util.Log, one per level, that send every message under the same fixed
 * tag so all SDK lines can be filtered together.
 */
package com.melsaro.sdk.util;

import android.util.Log;

/** Mercury's log. */
public class SdkLogger {
    private static final String TAG = "[Mercury]";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
