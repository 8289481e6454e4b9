package com.solraren.frame.base

import java.io.Serializable

/** The base of the app's plain models. */
open class BaseModel : Serializable
