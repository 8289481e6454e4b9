/*
 * Sends an SDK error to both the log and the server.
 */
package com.melsaro.sdk.core;

import com.melsaro.sdk.core.net.NetworkRequestUtil;
import com.melsaro.sdk.util.ADError;
import com.melsaro.sdk.util.SdkLogger;

/** Logs an SDK error and reports it to the ad server. */
public class ErrorReporter {
    public static void report(ADError error) {
        // A null error is ignored, so callers may pass one without checking it first.
        if (error == null) return;
        SdkLogger.error("[ErrorReporter] " + error);
        NetworkRequestUtil.reportError(error);
    }
}
