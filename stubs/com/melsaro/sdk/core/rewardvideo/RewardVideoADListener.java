// Stand-in for Mercury's reward video listener (the ad network's service, not served).
package com.melsaro.sdk.core.rewardvideo;

import com.melsaro.sdk.util.ADError;

public interface RewardVideoADListener {
    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExposure();

    void onReward();

    void onADClicked();

    void onVideoComplete();

    void onADClose();

    void onNoAD(ADError adError);
}
