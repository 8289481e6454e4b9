/*
 * Holds the SDK version as one public string constant and nothing else.
 */
package com.melsaro.sdk.util;

public class SdkConstants {
    /** The Mercury SDK version that requests and reports carry. */
    public static final String VERSION = "3.5.0";
}
