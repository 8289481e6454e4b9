/*
 * Sets up a contact screen with two click actions. The email entry only logs and reports a
 * feedback event. The chat entry opens a customer service conversation through the WeChat Open
 * SDK. The API object and the support flag are built once in create() and shared by the chat
 * handler.
 */
package com.dormeza.talsazo.ui.me

import com.solraren.frame.base.BaseLayoutActivity
import com.dormeza.talsazo.R
import com.dormeza.talsazo.util.eventParams
import com.dormeza.talsazo.util.reportEvent
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_connect_us.*
import app.util.Logger
import app.util.isWeChatInstalled
import app.util.show

/**
 * @Desc 联系我们
 */
class ConnectUsActivity : BaseLayoutActivity(R.layout.activity_connect_us, R.string.me_connect_us) {
    override fun create() {
        initTitleBar()
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        // The flag is computed once, so a client update made while this screen is open is not
        // seen.
        val support = api.wxAppSupportAPI >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT
        Logger.logDebug("api v = ${api.wxAppSupportAPI} , support = $support")
        tv_acu_email.setOnClickListener {
            Logger.logDebug("tv_acu_email click")
            reportEvent(eventParams("mailFeedback"), "feedback_event")
        }

        v_acu_wx.setOnClickListener {
            Logger.logDebug("v_acu_wx click")
            val failedToast = getString(R.string.connect_jump_failed)
            // Both checks must pass. If either fails, or building or sending the request throws,
            // the same failure toast is shown. The feedback event is reported only when sendReq
            // returns without throwing.
            if (isWeChatInstalled() && support) {
                try {
                    val req = WXOpenCustomerServiceChat.Req()
                    req.corpId = "YOUR_WX_CORP_ID"
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID"
                    api.sendReq(req)
                    reportEvent(eventParams("WeiXinFeedback"), "feedback_event")
                } catch (e: Exception) {
                    e.printStackTrace()
                    failedToast.show()
                }
            } else {
                failedToast.show()
            }

        }

    }


}
