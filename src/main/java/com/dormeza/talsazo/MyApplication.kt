/*
 * Does start-up work: with the privacy flag set, it starts the SDKs once, logs a running event and
 * counts today's opens against the last stored run time, which it then overwrites with now.
 * instance exposes this object.
 */
package com.dormeza.talsazo

import app.util.getLocalBoolean
import app.util.getLocalLong
import app.util.putLocalLong
import app.ads.AdSdkHolder
import app.analytics.AnalyticsHelper
import app.ids.AppIds
import com.solraren.sdk.basic.BYBasicSDK
import talsazo.config.TalsazoConfig
import com.solraren.frame.base.BaseApplication
import com.dormeza.talsazo.util.isSameDay
import com.dormeza.talsazo.util.countTodayOpen
import com.dormeza.talsazo.util.trackEvent

class MyApplication : BaseApplication() {
    val TAG = "MyApplication"
    private var sdksStarted = false

    override fun onCreate() {


        super.onCreate()
        // Set before any consent check; reading instance earlier throws, because it is lateinit.
        instance = this

        //判断是否需要统计活动信息
        if (getLocalBoolean("bf_sp_user_privacy")) {
            startSdks()
            trackEvent("Application 启动", "running_event")
            //判断是否为当天，否就重置当天打开次数
            if (isSameDay(getLocalLong("home_vip_toast"), System.currentTimeMillis())) {
                countTodayOpen()
            } else {
                putLocalLong("app_same_day_open_count", 1)
            }
        }
        //记录最后一次运行时间
        putLocalLong("home_vip_toast", System.currentTimeMillis())


    }


    /**
     * Starts the device-info, ad and analytics SDKs, once per process; only after the user agreed
     * to the privacy terms (here at start, or from the consent dialog).
     */
    fun startSdks() {
        if (sdksStarted) return
        // Set before the init calls so that a repeat call returns early.
        sdksStarted = true
        BYBasicSDK.init(this)
        AdSdkHolder.getInstance().init(this, AppIds.appIdMain, getString(R.string.app_name))
        AnalyticsHelper.initAnalytics(this, TalsazoConfig.CHANNEL)
    }

    companion object {
        @JvmStatic
        lateinit var instance: MyApplication
            private set
    }
}
