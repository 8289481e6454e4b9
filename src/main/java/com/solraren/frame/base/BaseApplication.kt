/*
 * An Application subclass that stores itself in a static field during onCreate, so the companion
 * accessors work only after that point. It also keeps a list of activities that callers add and
 * remove. A shared AppState holds the start count, the stop count and a foreground flag.
 */
package com.solraren.frame.base

import android.app.Activity
import android.app.Application
import android.content.pm.ApplicationInfo
import app.ui.ForegroundTracker
import com.solraren.frame.util.SystemUtil

/**
 * The application every screen reaches through [getInstance]: it keeps the open activities and
 * the foreground state that [ForegroundTracker] counts.
 */
open class BaseApplication : Application() {

    private val activities = mutableListOf<Activity>()

    /** The umeng app key, read from the manifest's meta-data. */
    val umAppKey: String
        get() = SystemUtil.getMetaData("UMENG_APPKEY")

    override fun onCreate() {
        super.onCreate()
        current = this
        registerActivityLifecycleCallbacks(ForegroundTracker())
    }

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAllActivities() {
        // The loop runs over a copy, so activities can leave the list while they are being
        // finished.
        activities.toList().forEach { if (!it.isFinishing) it.finish() }
        activities.clear()
    }

    /** Start and stop counts of the activities, and whether the app is in the foreground. */
    class AppState {
        private var startCount = 0
        private var stopCount = 0
        private var foreground = false

        fun getStartCount() = startCount
        fun setStartCount(count: Int) { startCount = count }
        fun getStopCount() = stopCount
        fun setStopCount(count: Int) { stopCount = count }
        fun isForeground() = foreground
        fun setForeground(value: Boolean) { foreground = value }
    }

    companion object {
        private var current: BaseApplication? = null

        @JvmStatic
        val appState = AppState()

        /**
         * The rename stops the property's Java getter from clashing with the getInstance function
         * below; the !! throws if onCreate has not run yet.
         */
        @get:JvmName("instanceOf")
        val instance: BaseApplication
            get() = current!!

        @JvmStatic
        fun getInstance(): BaseApplication = instance

        @JvmStatic
        fun app(): BaseApplication = instance

        /**
         * True when the installed build has the debuggable flag set.
         */
        @JvmStatic
        fun isDebug(): Boolean = (instance.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }
}
