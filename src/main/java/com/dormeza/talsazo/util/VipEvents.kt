/*
 * Analytics helpers that tag payment and VIP-detail messages with their own event types.
 */
package com.dormeza.talsazo.util

/** Records a step of a VIP payment. */
fun logPayEvent(msg: String) {
    trackEvent(msg, "pay_event")
}

/** Records a way into the VIP details. */
fun logVipDetail(msg: String) {
    trackEvent(msg, "vip_detail_event")
}
