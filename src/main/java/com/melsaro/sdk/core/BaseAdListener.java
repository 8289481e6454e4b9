package com.melsaro.sdk.core;

/** Base of the ad listeners an ad view is given. */
public interface BaseAdListener {
}
