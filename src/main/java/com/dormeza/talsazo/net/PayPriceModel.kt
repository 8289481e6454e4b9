/*
 * Maps one price entry from the backend and adds the screen's selection flags.
 */
package com.dormeza.talsazo.net

/**
 * One VIP price of the backend's list. default_choice 1 marks the price chosen when the list
 * opens; isSelected and hasRecommend are the screen's own state.
 */
class PayPriceModel(
    val type: Int = 0,
    val type_name: String = "",
    val price: Float = 0f,
    val original_price: Float = 0f,
    val average_day_price: String? = null,
    val measurement: String? = null,
    val price_comments: String = "",
    val default_choice: Int? = null,
    val recommend_reason: String? = null
) {
    /**
     * The two flags below are not part of the backend answer; the screen sets them.
     */
    var isSelected = false
    var hasRecommend = false
}
