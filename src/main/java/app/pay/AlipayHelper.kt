/*
 * Runs an Alipay payment off the main thread and hands the outcome to the registered PayCallback
 * on the main thread. setCallback must come before pay, or the result has no receiver.
 */
package app.pay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask

/** Pays an Alipay order string through the Alipay SDK and reports to the callback set. */
class AlipayHelper {
    /**
     * While this is null, pay still runs but its outcome is dropped.
     */
    private var callback: PayCallback? = null

    fun setCallback(callback: PayCallback) {
        this.callback = callback
    }

    /**
     * The SDK call blocks, so it runs off the main thread; the answer comes back on it. Status
     * 9000 is a paid order, whose result goes to onSuccess; any other status goes to onFailure.
     */
    fun pay(activity: Activity, orderInfo: String) {
        Thread {
            // payV2 blocks until the pay flow ends and returns its result as a map of strings.
            val result = PayTask(activity).payV2(orderInfo, true)
            Handler(Looper.getMainLooper()).post {
                if (result["resultStatus"] == RESULT_PAID) {
                    callback?.onSuccess(result["result"] ?: "")
                } else {
                    // The failure text is the memo if present, else the status code, else empty.
                    callback?.onFailure(result["memo"] ?: result["resultStatus"] ?: "")
                }
            }
        }.start()
    }

    companion object {
        const val RESULT_PAID = "9000"
    }
}
