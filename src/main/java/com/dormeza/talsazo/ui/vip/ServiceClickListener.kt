package com.dormeza.talsazo.ui.vip

import android.view.View
import com.solraren.frame.util.startWebPage

/**
 * Opens a fixed address rather than one built by the frame utilities.
 */
class ServiceClickListener :  View.OnClickListener {
    override fun onClick(v: View?) {
        startWebPage("https://files.example/app/pay.html")
    }

    // Opens a fixed payment-service page whose address is hard-coded here rather than looked
    // up. It is stateless, so one instance serves every view.
    companion object : View.OnClickListener by ServiceClickListener()
}
