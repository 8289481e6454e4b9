/*
 * Reports a result as text through one of two callbacks.
 */
package app.util

/** A result handed back as text: onResult on one outcome, onError on the other. */
interface TextCallback {
    fun onResult(s: String)
    fun onError(s: String)
}
