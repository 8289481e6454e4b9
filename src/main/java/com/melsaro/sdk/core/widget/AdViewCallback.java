/*
 * Events an ad view reports to its owner: start, exposure, countdown ticks, click, skip, close,
 * completion and error.
 */
package com.melsaro.sdk.core.widget;

import com.melsaro.sdk.util.ADError;

public interface AdViewCallback {
    void start();

    void onAdExposed();

    void onCountdownTick(long millisUntilFinished);

    void onAdClick();

    void onAdClose();

    void onAdComplete();

    void onAdError(ADError error);

    void onAdSkip();
}
