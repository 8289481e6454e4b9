/*
 * Keeps one lazily created, process-wide settings object whose public fields the SDK's helpers
 * read and write directly.
 */
package com.solraren.sdk.basic.single;

import android.content.Context;

import com.solraren.sdk.basic.device.BYPrivacyController;

/**
 * The basic SDK's settings, filled by BYBasicSDK and read by its helpers.
 */
public class SdkConfig {
    private static SdkConfig instance;

    public Context context;
    public BYPrivacyController privacyController = new BYPrivacyController();
    public String debugTag = "BYSDK";
    public boolean debug;
    public boolean dev;
    public boolean jniCall;

    /**
     * synchronized makes racing first calls share one instance; the lock covers creation only, not
     * reads or writes of the fields.
     */
    public static synchronized SdkConfig getInstance() {
        if (instance == null) {
            instance = new SdkConfig();
        }
        return instance;
    }
}
