/*
 * Splash ad data that also accepts a render listener specific to splash ads.
 */
package com.melsaro.sdk.core.splash;

import androidx.annotation.Keep;

import com.melsaro.sdk.core.itf.MercuryADData;

@Keep
public interface MercurySplashData extends MercuryADData {
    void setRenderListener(MercurySplashRenderListener listener);
}
