/*
 * Shows the app version on the about screen, with the channel meta-data value appended only in
 * debug builds.
 */
package com.dormeza.talsazo.ui.me.about

import android.widget.TextView
import com.solraren.frame.base.BaseApplication
import com.solraren.frame.base.BaseLayoutActivity
import com.solraren.frame.util.SystemUtil
import com.dormeza.talsazo.R

/**
 * @Desc 关于我们
 */
class AboutUsActivity : BaseLayoutActivity(R.layout.activity_about_us, R.string.me_about_us) {
    override fun create() {
        initTitleBar()
        val channelName = if (BaseApplication.isDebug())
            "${SystemUtil.getMetaData("UMENG_CHANNEL")}"
        else ""

        // In release builds the channel is empty, so the text ends with a trailing space after the
        // version.
        findViewById<TextView>(R.id.iv_version).text = "V " + SystemUtil.getVersionName() + " " + channelName
    }
}
