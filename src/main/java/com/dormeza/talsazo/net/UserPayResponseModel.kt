package com.dormeza.talsazo.net

import com.google.gson.annotations.SerializedName

/**
 * A created order: its number, the Alipay order string (payInfo) and the WeChat pay request
 * fields.
 */
class UserPayResponseModel(
    val tradeNo: String? = null,
    val payInfo: String? = null,
    val appid: String? = null,
    val partnerid: String? = null,
    val prepayid: String? = null,
    @SerializedName("package") val packageValue: String? = null,
    val noncestr: String? = null,
    val timestamp: String? = null,
    val sign: String? = null
)
