// Stand-in for the bytedance mediation host (GroMore): the mediation part of an ad request.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {
    private final String rewardName;
    private final float rewardAmount;

    public MediationAdSlot(String rewardName, float rewardAmount) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getRewardName() { return rewardName; }

    public float getRewardAmount() { return rewardAmount; }
}
