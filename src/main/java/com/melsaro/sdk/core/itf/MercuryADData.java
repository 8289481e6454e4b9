package com.melsaro.sdk.core.itf;

import androidx.annotation.Keep;

/** The data of a loaded ad. */
@Keep
public interface MercuryADData {
}
