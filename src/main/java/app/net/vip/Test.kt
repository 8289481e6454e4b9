/*
 * Bundles the payment method list and the VIP purchase options into one object.
 */
package app.net.vip

data class Test(
    val payTypeList: List<PayType>,
    val vipPurchaseList: List<VipPurchase>
)
