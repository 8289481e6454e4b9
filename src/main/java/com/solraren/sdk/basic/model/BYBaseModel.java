package com.solraren.sdk.basic.model;

import java.io.Serializable;

/** Base of the SDK's data models. */
public class BYBaseModel implements Serializable {
}
