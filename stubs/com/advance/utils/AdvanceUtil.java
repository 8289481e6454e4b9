// Stand-in for the unserved ad SDK helper com.advance.utils.AdvanceUtil: a small replacement
// with the one call the app makes, running the work on the main thread.
package com.advance.utils;

import android.os.Handler;
import android.os.Looper;

import com.solraren.sdk.basic.itf.BYBaseCallBack;

public class AdvanceUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the call at once on the main thread, else posts it there. */
    public static void switchMainThread(BYBaseCallBack callBack) {
        if (callBack == null) return;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callBack.call();
        } else {
            MAIN.post(callBack::call);
        }
    }
}
