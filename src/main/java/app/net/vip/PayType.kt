/*
 * One payment method entry: type code, display name, creation time and deleted flag.
 */
package app.net.vip

data class PayType(
    val create_time: Long,
    val deleted: Boolean,
    val id: String,
    val pay_type: String,
    val pay_type_name: String
)
