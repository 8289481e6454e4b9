/*
 * Shake click modes for splash ads; each carries a fixed integer in nativeInt for code that needs
 * the numeric form.
 */
package com.melsaro.sdk.core.splash;

import androidx.annotation.Keep;

@Keep
public enum SplashShakeClickType {
    /**
     * 点击图标
     */
    ICON(2),

    /**
     * 摇一摇区域
     */
    SHAKE_AREA(3),

    /**
     * 不点击
     */
    NONE(4);

    SplashShakeClickType(int nativeInt) {
        this.nativeInt = nativeInt;
    }

    public final int nativeInt;
}
