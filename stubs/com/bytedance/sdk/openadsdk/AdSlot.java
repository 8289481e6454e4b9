// Stand-in for the bytedance (Pangle) ad SDK's ad request description.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

public class AdSlot {
    private String codeId;
    private boolean supportDeepLink;
    private int adCount;
    private float expressViewWidth;
    private float expressViewHeight;
    private TTAdLoadType adLoadType = TTAdLoadType.UNKNOWN;
    private int adloadSeq;
    private String primeRit;
    private MediationAdSlot mediationAdSlot;

    public String getCodeId() { return codeId; }
    public boolean isSupportDeepLink() { return supportDeepLink; }
    public int getAdCount() { return adCount; }
    public float getExpressViewAcceptedWidth() { return expressViewWidth; }
    public float getExpressViewAcceptedHeight() { return expressViewHeight; }
    public TTAdLoadType getAdLoadType() { return adLoadType; }
    public int getAdloadSeq() { return adloadSeq; }
    public String getPrimeRit() { return primeRit; }
    public MediationAdSlot getMediationAdSlot() { return mediationAdSlot; }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) { slot.codeId = codeId; return this; }
        public Builder setSupportDeepLink(boolean support) { slot.supportDeepLink = support; return this; }
        public Builder setAdCount(int count) { slot.adCount = count; return this; }
        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressViewWidth = width;
            slot.expressViewHeight = height;
            return this;
        }
        public Builder setAdLoadType(TTAdLoadType type) { slot.adLoadType = type; return this; }
        public Builder setAdloadSeq(int seq) { slot.adloadSeq = seq; return this; }
        public Builder setPrimeRit(String primeRit) { slot.primeRit = primeRit; return this; }
        public Builder setMediationAdSlot(MediationAdSlot mediationAdSlot) { slot.mediationAdSlot = mediationAdSlot; return this; }
        public AdSlot build() { return slot; }
    }
}
