// TEMP: stands for VipPayActivity until the VIP work (issue 7) is merged; deleted then.
package com.dormeza.talsazo.ui.vip
class VipPayActivity : androidx.appcompat.app.AppCompatActivity()
