/*
 * Shows short text toasts through one shared Toast field, and logs the message instead when no
 * Toast is available.
 */
package app.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public final class ToastUtil {

    public static Toast toast;

    @SuppressLint("ShowToast")
    public static Toast obtainToast(final Context context) {
        if (context == null) {
            return toast;
        } else {
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
            return toast;
        }
    }

    public static void clearToast() {
        toast = null;
    }

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String msg, int time) {
        Toast msgToast = obtainToast(context);
        if (msgToast != null) {
            msgToast.setDuration(time);
            // Appending "" turns a null message into the text "null".
            msgToast.setText(msg + "");
            msgToast.show();
        } else {
            Log.i("TToast","toast msg: " + msg);
        }
    }

}
