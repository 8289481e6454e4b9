/*
 * Render callbacks for splash ads, adding countdown and skip events to the shared render listener.
 */
package com.melsaro.sdk.core.splash;

import androidx.annotation.Keep;

import com.melsaro.sdk.core.itf.MercuryADRenderListener;

@Keep
public interface MercurySplashRenderListener extends MercuryADRenderListener {
    /**
     * 倒计时回调
     */
    void onCountDown();

    /**
     * 广告跳过
     */
    void onSkip();
}
