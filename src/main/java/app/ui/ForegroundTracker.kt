/*
 * Decides whether the app is in the foreground by counting activity starts and stops in the shared
 * BaseApplication.appState. The app counts as foreground while starts exceed stops. It takes
 * effect only once registered as lifecycle callbacks, and all other callbacks do nothing.
 */
package app.ui

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.solraren.frame.base.BaseApplication

open class ForegroundTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityDestroyed(activity: Activity) {}

    override fun onActivityStarted(activity: Activity) {
        // Example: activity A starts, B starts, then A stops. That gives 2 starts and 1 stop, so
        // foreground is true.
        BaseApplication.appState.setStartCount(BaseApplication.appState.getStartCount() + 1)
        BaseApplication.appState.setForeground(BaseApplication.appState.getStartCount() > BaseApplication.appState.getStopCount())
    }

    override fun onActivityStopped(activity: Activity) {
        val tempStart = BaseApplication.appState.getStartCount()
        BaseApplication.appState.setStopCount(BaseApplication.appState.getStopCount() + 1)
        BaseApplication.appState.setForeground(tempStart > BaseApplication.appState.getStopCount())
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
