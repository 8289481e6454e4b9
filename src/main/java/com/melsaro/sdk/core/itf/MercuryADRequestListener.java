/*
 * Callbacks for loading an ad: a failure with its error, or its material being stored.
 */
package com.melsaro.sdk.core.itf;

import androidx.annotation.Keep;

import com.melsaro.sdk.util.ADError;

/** How an ad request ended. */
@Keep
public interface MercuryADRequestListener {
    void onAdFailed(ADError error);

    /** The ad's material is stored locally. */
    void onMaterialCached();
}
