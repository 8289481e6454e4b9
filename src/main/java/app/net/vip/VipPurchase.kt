/*
 * Describes one VIP purchase option. Its original_price is a String while price is a Double, and
 * three fields are typed Any.
 */
package app.net.vip

data class VipPurchase(
    val average_day_price: Double,
    val default_choice: Any,
    val discount: Double,
    val measurement: Any,
    val original_price: String,
    val price: Double,
    val price_comments: String,
    val recommend: String,
    val recommend_reason: Any,
    val type: String,
    val type_name: String
)
