package com.melsaro.sdk.core;

import com.solraren.sdk.basic.model.BYBaseModel;

/** The view side of an ad slot. */
public class AdViewModel extends BYBaseModel {
}
