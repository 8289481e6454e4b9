// Stand-in for the bytedance mediation host (GroMore), the host's part as one short example: it
// creates a custom network's adapter by the class name its console names, loads it with the
// slot's service config, and shows it when it reports ready.
package com.bytedance.sdk.openadsdk.mediation;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.reward.MediationCustomRewardVideoLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash.MediationCustomSplashLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

public class CustomAdapterHost {
    public static MediationCustomSplashLoader loadSplash(Activity activity, String adapterClass,
            MediationCustomServiceConfig config, ViewGroup container) throws ReflectiveOperationException {
        MediationCustomSplashLoader loader = (MediationCustomSplashLoader) Class.forName(adapterClass)
                .getDeclaredConstructor().newInstance();
        loader.setBiddingType(config.getBiddingType());
        loader.load(activity, new AdSlot.Builder().setCodeId(config.getADNNetworkSlotId()).build(), config);
        // Readiness is checked right after load returns, so an adapter that reports success later
        // is never shown here. In GroMore the show follows the app's own show call.
        if (loader.isReadyCondition() == MediationConstant.AdIsReadyStatus.AD_IS_READY) {
            loader.showAd(container);
        }
        return loader;
    }

    public static MediationCustomRewardVideoLoader loadReward(Activity activity, String adapterClass,
            MediationCustomServiceConfig config, AdSlot adSlot) throws ReflectiveOperationException {
        MediationCustomRewardVideoLoader loader = (MediationCustomRewardVideoLoader) Class.forName(adapterClass)
                .getDeclaredConstructor().newInstance();
        loader.setBiddingType(config.getBiddingType());
        loader.load(activity, adSlot, config);
        if (loader.isReadyCondition() == MediationConstant.AdIsReadyStatus.AD_IS_READY) {
            loader.showAd(activity);
        }
        return loader;
    }
}
