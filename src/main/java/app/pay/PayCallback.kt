/*
 * Receives a payment's outcome: success with the pay service's answer, or failure with a reason.
 */
package app.pay

/** The outcome of a payment: [inf] is the pay service's answer or the reason it failed. */
interface PayCallback {
    fun onFailure(inf: String)
    fun onSuccess(inf: String)
}
