/*
 * Clicks open the user-agreement web page. The companion delegates to one instance, so the class
 * name itself serves as a listener.
 */
package com.dormeza.talsazo.ui.vip

import android.view.View
import com.solraren.frame.util.getUserWebUrl
import com.solraren.frame.util.startWebPage

class ProtocolClickListener :  View.OnClickListener {
    override fun onClick(v: View?) {
        startWebPage(getUserWebUrl())
    }

    companion object : View.OnClickListener by ProtocolClickListener()
}
