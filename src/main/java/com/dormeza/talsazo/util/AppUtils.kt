package com.dormeza.talsazo.util

import app.util.getApp
import app.util.getLocalLong
import app.util.putLocalLong
import com.umeng.analytics.MobclickAgent
import java.util.Calendar

/** Records an event of the given type in the analytics service. */
fun trackEvent(msg: String, type: String = "running_event") {
    MobclickAgent.onEvent(getApp(), type, msg)
}

/** Whether two times fall on the same calendar day here. */
fun isSameDay(time1: Long, time2: Long): Boolean {
    val c1 = Calendar.getInstance().apply { timeInMillis = time1 }
    val c2 = Calendar.getInstance().apply { timeInMillis = time2 }
    return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
        c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
}

/** Moves the day's state on by this start: one more open counted for today. */
fun resetDailyState() {
    putLocalLong("app_same_day_open_count", getLocalLong("app_same_day_open_count", 0) + 1)
}
