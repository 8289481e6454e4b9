/*
 * Reads the screen's width and height in pixels from the display metrics of the given context or
 * activity.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

/** The screen's size in pixels. */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Heights come from the activity's own resources, so they match the metrics of the window it
     * runs in.
     */
    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
