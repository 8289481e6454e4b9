// Small replacement for the unserved XXPermissions library (com.hjq.permissions): version checks.
package com.hjq.permissions;

import android.os.Build;

public final class AndroidVersion {
    private AndroidVersion() {
    }

    public static boolean isAndroid12() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
