/*
 * Serializable pair of an SDK id and that SDK's parameters, held as a single string.
 */
package com.melsaro.sdk.core.model;

import java.io.Serializable;

/** The third-party SDK the ad server chose for an ad, and its parameters. */
public class ServerSDKInf implements Serializable {
    public String sdkId;
    public String sdkInf;
}
