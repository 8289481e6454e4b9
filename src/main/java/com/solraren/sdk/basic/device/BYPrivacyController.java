/*
 * Three permission switches that all answer true, so a host that hands over no subclass, or
 * overrides none of them, lets the SDK read everything; SdkConfig starts with this default.
 */
package com.solraren.sdk.basic.device;

/**
 * What the host app lets the SDK read from the device; a host overrides the methods and hands the
 * controller to BYBasicSDK.setPrivacyController.
 */
public class BYPrivacyController {
    /** Whether the phone state (IMEI) may be read. */
    public boolean isCanUsePhoneState() {
        return true;
    }

    /** Whether the MAC address may be read. */
    public boolean isCanUseMacAddress() {
        return true;
    }

    /** Whether the list of installed apps may be read. */
    public boolean isCanUseAppList() {
        return true;
    }
}
