package com.dormeza.talsazo.net

/** A finished payment as reported to the backend: the user, the order and the trade number. */
data class UserPayResultRequestModel(
    var uid: String? = null,
    var tdid: String = "",
    var tradeNo: String = ""
)
