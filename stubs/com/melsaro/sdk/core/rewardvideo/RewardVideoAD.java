// Stand-in for Mercury's reward video ad (the ad network's service, not served): a load is
// answered "no ad", and there is nothing to show.
package com.melsaro.sdk.core.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.melsaro.sdk.util.ADError;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean defaultVolumeEnable = true;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** The price of the loaded ad in fen; 0 without one. */
    public double getEcpm() { return 0; }

    public void setDefaultVolumeEnable(boolean enable) { this.defaultVolumeEnable = enable; }

    public void loadAD() {
        if (listener != null) listener.onNoAD(ADError.parseErr(ADError.ERROR_NO_AD));
    }

    public void showAD(Activity activity) {
    }
}
