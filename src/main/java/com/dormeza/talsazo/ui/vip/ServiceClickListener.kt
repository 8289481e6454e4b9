package com.dormeza.talsazo.ui.vip

import android.view.View
import com.solraren.frame.util.startWebPage

object ServiceClickListener : View.OnClickListener{
    override fun onClick(v: View?) {
        // Opens a fixed payment-service page whose address is hard-coded here rather than looked
        // up.
        startWebPage("https://files.example/app/pay.html")
    }
}
