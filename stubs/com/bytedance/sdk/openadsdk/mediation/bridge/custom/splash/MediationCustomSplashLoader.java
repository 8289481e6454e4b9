// Stand-in for the bytedance mediation host (GroMore): the base of a custom network's splash
// adapter, which the host loads and shows.
package com.bytedance.sdk.openadsdk.mediation.bridge.custom.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomBaseLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;

public abstract class MediationCustomSplashLoader extends MediationCustomBaseLoader {
    public abstract void load(Context context, AdSlot adSlot, MediationCustomServiceConfig serviceConfig);

    public abstract void showAd(ViewGroup container);

    public void callSplashAdShow() { event("show"); }

    public void callSplashAdClicked() { event("click"); }

    public void callSplashAdDismiss() { event("dismiss"); }

    public void callSplashAdSkip() { event("skip"); }
}
