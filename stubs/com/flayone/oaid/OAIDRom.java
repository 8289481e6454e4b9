// Stand-in for com.flayone.oaid (a device-ID library, not served): tells the phone maker from
// the build's manufacturer and brand.
package com.flayone.oaid;

import android.os.Build;

public class OAIDRom {
    private static boolean is(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isVivo() { return is("vivo"); }

    public static boolean isOppo() { return is("oppo") || is("realme") || is("oneplus"); }
}
