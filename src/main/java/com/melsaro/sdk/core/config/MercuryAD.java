/*
 * Exposes the SDK's version constant to callers.
 */
package com.melsaro.sdk.core.config;

import com.melsaro.sdk.util.SdkConstants;

public class MercuryAD {
    public static String getVersion() {
        return SdkConstants.VERSION;
    }
}
