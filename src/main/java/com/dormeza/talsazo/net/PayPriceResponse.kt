package com.dormeza.talsazo.net

/** The backend's price list and pay types. */
class PayPriceResponse(
    val vipPurchaseList: List<PayPriceModel>? = null,
    val payTypeList: List<PayTypeModel>? = null
)
