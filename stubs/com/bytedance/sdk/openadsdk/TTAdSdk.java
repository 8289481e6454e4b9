// Stand-in for the bytedance (Pangle) ad SDK, a service with no served package: init keeps the
// config, start succeeds, and the ad manager's loads answer "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static TTAdConfig config;
    private static TTAdManager adManager = new StandInAdManager();

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        Log.i("TTAdSdk", "init appId " + adConfig.appId + " appName " + adConfig.appName);
    }

    public static TTAdConfig getConfig() {
        return config;
    }

    public static void start(Callback callback) {
        if (callback == null) return;
        if (config == null) {
            callback.fail(4000, "init was not called");
        } else {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }

    /** Puts another ad manager in place of the stand-in's (a test's own ads). */
    public static void setAdManager(TTAdManager manager) {
        adManager = manager == null ? new StandInAdManager() : manager;
    }

    /** The stand-in's manager: its ad natives load no ad. */
    static class StandInAdManager implements TTAdManager {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative() {
                @Override
                public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                    Log.i("TTAdSdk", "load " + adSlot.getCodeId() + " seq " + adSlot.getAdloadSeq() + ": no ad");
                    // The listener is called at once on the loading thread. The SDK answers a load
                    // later, after its network request.
                    listener.onError(20001, "no ad");
                }
            };
        }

        @Override
        public void requestPermissionIfNecessary(Context context) {
        }
    }
}
