package app.util

/** Top-level forms of the app's log calls. */
fun logDebug(msg: String?) = Logger.logDebug(msg)

fun logMessage(msg: String?) = Logger.logDebug(msg)
