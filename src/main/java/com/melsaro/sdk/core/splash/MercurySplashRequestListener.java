/*
 * Request listener for splash ads; on success it receives the loaded splash data.
 */
package com.melsaro.sdk.core.splash;

import androidx.annotation.Keep;

import com.melsaro.sdk.core.itf.MercuryADRequestListener;

@Keep
public interface MercurySplashRequestListener extends MercuryADRequestListener {
    //开屏广告请求成功
    void onAdSuccess(MercurySplashData splashData);
}
