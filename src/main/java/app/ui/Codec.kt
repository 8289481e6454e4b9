/*
 * Encodes bytes as URL-safe Base64 text with no padding or line breaks, through one shared
 * instance.
 */
package app.ui

import android.util.Base64

/** Encodes bytes as text that a URL carries as it is (URL-safe Base64 without padding). */
class Codec private constructor() {

    /**
     * A null array gives an empty string rather than an error.
     */
    fun encode(bytes: ByteArray?): String =
        if (bytes == null) "" else Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    companion object {
        // One instance, made on first use of get.
        private val codec by lazy { Codec() }

        @JvmStatic
        fun get() = codec
    }
}
