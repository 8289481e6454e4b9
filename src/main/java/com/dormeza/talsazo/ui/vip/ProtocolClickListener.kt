package com.dormeza.talsazo.ui.vip

import android.view.View
import com.solraren.frame.util.getUserWebUrl
import com.solraren.frame.util.startWebPage

object ProtocolClickListener : View.OnClickListener{
    override fun onClick(v: View?) {
        // Opens the user agreement page from getUserWebUrl. It is stateless, so one instance
        // serves every view.
        startWebPage(getUserWebUrl())
    }
}
