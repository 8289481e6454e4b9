/*
 * Callbacks for showing a loaded ad: a successful render, a failed render with its error, and a
 * click with where it led.
 */
package com.melsaro.sdk.core.itf;

import androidx.annotation.Keep;

import com.melsaro.sdk.core.model.ADClickJumpInf;
import com.melsaro.sdk.util.ADError;

/** What happens to a loaded ad once it is shown. */
@Keep
public interface MercuryADRenderListener {
    void onRenderSuccess();

    void onRenderFail(ADError error);

    void onClicked(ADClickJumpInf clickInfo);
}
