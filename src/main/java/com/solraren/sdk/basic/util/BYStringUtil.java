/*
 * isEmpty treats null and zero length alike, so a string of spaces still counts as non-empty.
 */
package com.solraren.sdk.basic.util;

public class BYStringUtil {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
