/*
 * Holds the fields an order is created with.
 */
package com.dormeza.talsazo.net

/** What an order is created with. */
class UserPayRequestModel {
    var user_id: String? = null
    var amount = 0.0
    var pay_type = 0
    var pay_platform = 0
}
