/*
 * Repeats a callback on a java.util.Timer thread with no initial delay and passes itself to the
 * callback so the callback can cancel it. Once cancelled, the timer cannot be started again.
 */
package com.solraren.frame.util

import java.util.Timer
import java.util.TimerTask

/** Runs [task] every [periodMs] milliseconds on a timer thread until the task cancels it. */
class MyTimer(private val periodMs: Long, private val task: (MyTimer) -> Unit) {
    private val timer = Timer()

    fun start() {
        timer.schedule(object : TimerTask() {
            override fun run() = task(this@MyTimer)
        }, 0L, periodMs)
    }

    fun cancel() = timer.cancel()
}
