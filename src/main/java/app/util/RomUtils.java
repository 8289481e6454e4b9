/*
 * Tells the phone's system vendor from Build fields, so vendor-specific status bar calls can be
 * chosen.
 */
package app.util;

import android.os.Build;

/** Which vendor's system the phone runs, for the vendors' own status bar calls. */
public class RomUtils {
    public static boolean isMiui() {
        // Compares the manufacturer name, ignoring case.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        // Checks whether the display build string contains the marker, in lower case, guarding a
        // null field.
        return Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme");
    }
}
