/*
 * Lazily created singleton holding the media id. getInstance is synchronized, so concurrent first
 * calls get one shared instance.
 */
package com.melsaro.sdk.core.config;

/** The media (app) the SDK serves ads to, as the Mercury console registered it. */
public class AdConfigManager {
    private static AdConfigManager instance;

    /**
     * Empty until something assigns this public field.
     */
    public String mediaId = "";

    public static synchronized AdConfigManager getInstance() {
        if (instance == null) {
            instance = new AdConfigManager();
        }
        return instance;
    }

    public String getMediaId() {
        return mediaId;
    }
}
