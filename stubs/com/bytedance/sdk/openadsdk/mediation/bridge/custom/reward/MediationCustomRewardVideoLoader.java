// Stand-in for the bytedance mediation host (GroMore): the base of a custom network's reward
// video adapter, which the host loads and shows.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationRewardItem;

public abstract class MediationCustomRewardVideoLoader extends MediationCustomBaseLoader {
    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    public abstract void showAd(Activity activity);

    /**
     * Each call only passes a text label to event; the real host forwards these to the app's
     * reward ad listener.
     */
    public void callRewardVideoAdShow() { event("show"); }

    public void callRewardVideoAdClick() { event("click"); }

    public void callRewardVideoComplete() { event("complete"); }

    public void callRewardVideoAdClosed() { event("close"); }

    public void callRewardVideoRewardVerify(MediationRewardItem item) {
        event("reward:" + item.getRewardName() + ":" + item.getAmount() + ":" + item.rewardVerify());
    }
}
