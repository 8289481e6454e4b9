/*
 * Decodes through android.util.Base64 with flags fixed when the decoder is made.
 */
package com.solraren.sdk.basic.util;

import android.util.Base64;

/** Base64 for every API level (java.util.Base64 needs API 26). */
public class BYBase64 {
    public static Decoder getUrlDecoder() {
        // URL_SAFE reads - and _ where standard Base64 uses + and /.
        return new Decoder(Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static class Decoder {
        private final int flags;

        Decoder(int flags) {
            this.flags = flags;
        }

        /** Throws IllegalArgumentException on bad input. */
        public byte[] decode(byte[] src) {
            return Base64.decode(src, flags);
        }
    }
}
