/*
 * Top-level wrappers around Logger, including one that logs the current call stack.
 */
package app.util

/** Top-level forms of the app's log calls. */
fun logDebug(msg: String?) = Logger.logDebug(msg)

/**
 * Same output as logDebug.
 */
fun logMessage(msg: String?) = Logger.logDebug(msg)

/** A debug line with the stack that led to it, for states that should not happen. */
fun logWithCause(msg: String?) = Logger.logDebugWithExtra(msg, android.util.Log.getStackTraceString(Throwable()))
