// Stand-in for the bytedance mediation host (GroMore): what the console configured for a custom
// ad network's slot.
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomServiceConfig {
    private final String slotId;
    private final String customAdapterJson;
    private final int biddingType;

    /** biddingType 1 is a bidding slot. */
    public MediationCustomServiceConfig(String slotId, String customAdapterJson, int biddingType) {
        this.slotId = slotId;
        this.customAdapterJson = customAdapterJson;
        this.biddingType = biddingType;
    }

    public String getADNNetworkSlotId() { return slotId; }

    public String getCustomAdapterJson() { return customAdapterJson; }

    public int getBiddingType() { return biddingType; }
}
