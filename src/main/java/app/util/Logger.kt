package app.util

import android.util.Log

/** The app's log: one tag, each level a call. */
object Logger {
    private const val TAG = "ImageTool"

    @JvmStatic
    fun logDebug(msg: String?) {
        Log.d(TAG, msg.toString())
    }

    @JvmStatic
    fun logDebugWithExtra(msg: String?, extra: Any?) {
        Log.d(TAG, "$msg $extra")
    }

    @JvmStatic
    fun logObject(any: Any?) {
        Log.d(TAG, any.toString())
    }

    @JvmStatic
    fun debug(msg: String?) = logDebug(msg)

    @JvmStatic
    fun i(msg: String?) {
        Log.i(TAG, msg.toString())
    }

    @JvmStatic
    fun info(msg: String?) = i(msg)

    @JvmStatic
    fun warn(msg: String?) {
        Log.w(TAG, msg.toString())
    }

    @JvmStatic
    fun error(msg: String?) {
        Log.e(TAG, msg.toString())
    }
}

fun logDebug(msg: String?) = Logger.logDebug(msg)

fun logMessage(msg: String?) = Logger.logDebug(msg)
