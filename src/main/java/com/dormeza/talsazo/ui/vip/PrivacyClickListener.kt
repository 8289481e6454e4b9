/*
 * Clicks open the privacy web page. The companion delegates to one instance, so the class name
 * itself serves as a listener.
 */
package com.dormeza.talsazo.ui.vip

import android.view.View
import com.solraren.frame.util.getPrivacyWebUrl
import com.solraren.frame.util.startWebPage

class PrivacyClickListener :  View.OnClickListener {
    override fun onClick(v: View?) {
        startWebPage(getPrivacyWebUrl())
    }

    companion object : View.OnClickListener by PrivacyClickListener()
}
