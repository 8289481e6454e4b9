package com.dormeza.talsazo.ui.vip

import android.view.View
import com.solraren.frame.util.getPrivacyWebUrl
import com.solraren.frame.util.startWebPage

object PrivacyClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        // Opens the privacy page from getPrivacyWebUrl. It is stateless, so one instance serves
        // every view.
        startWebPage(getPrivacyWebUrl())
    }
}
