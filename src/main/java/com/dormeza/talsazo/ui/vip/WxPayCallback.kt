/*
 * Completes a WeChat payment with the third party's answer. Both outcomes clear
 * PayUtil.isPayCalling and log an event. A failure shows the reason. A success registers the trade
 * with the server and finishes the activity once the server accepts it.
 */
package com.dormeza.talsazo.ui.vip

import com.dormeza.talsazo.R
import com.dormeza.talsazo.net.UserPayResultRequestModel
import com.dormeza.talsazo.util.logPayEvent
import app.pay.PayCallback
import app.util.Logger
import app.util.show

class WxPayCallback(private val outer: WxPayOrderCallback, private val tradeId: String?) : PayCallback {

    override fun onFailure(inf: String) {
        PayUtil.isPayCalling = false
        logPayEvent("VIP购买失败-wx ${outer.desc}")
        Logger.logDebug(inf)
        show(outer.activity.getString(R.string.vip_pay_failed) + "：" + inf)
    }

    override fun onSuccess(inf: String) {
        PayUtil.isPayCalling = false
        logPayEvent("VIP购买成功-wx ${outer.desc}")

        val model = UserPayResultRequestModel()
        model.uid = outer.userId
        // The single trade id is used as both tdid and tradeNo. If it is null, both keep the
        // model's defaults.
        tradeId?.let {
            model.tdid = it
            model.tradeNo = it
        }
        PayUtil.payCallBackServer(model) {
            outer.activity.finish()
        }

    }

}
