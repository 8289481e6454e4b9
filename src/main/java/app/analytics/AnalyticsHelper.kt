/*
 * Sets up and starts the analytics SDK in initAnalytics, then forwards event names to it through
 * logMessage. logMessage passes the name straight to the SDK and does not check whether
 * initAnalytics has run.
 */
package app.analytics

import android.content.Context
import com.solraren.frame.util.isDevTest
import sdk.analytics.AnalyticsConfig
import sdk.analytics.AnalyticsSdk

object AnalyticsHelper {
    @JvmStatic
    fun initAnalytics(context: Context, channel: String) {
        val analyticsConfig = AnalyticsConfig("YOUR_ANALYTICS_APP_ID", channel)
        analyticsConfig.setMode(0)
        analyticsConfig.setLogEnabled(isDevTest())
        analyticsConfig.applyDefaults()
        analyticsConfig.setAutoTrackEnabled(true)
        analyticsConfig.setAutoStartEnabled(true)
        // Logging and encryption depend on isDevTest in opposite ways. A dev-test build logs
        // without encryption, and any other build encrypts without logging.
        AnalyticsSdk.setEncryptEnabled(!isDevTest())

        AnalyticsSdk.init(context, analyticsConfig)
    }

    @JvmStatic
    fun logMessage(msg: String){
        AnalyticsSdk.onEvent(msg)
    }
}
