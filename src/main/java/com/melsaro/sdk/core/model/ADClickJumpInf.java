package com.melsaro.sdk.core.model;

import java.io.Serializable;

/** What a click on an ad led to, handed to the click callback. */
public class ADClickJumpInf implements Serializable {
}
