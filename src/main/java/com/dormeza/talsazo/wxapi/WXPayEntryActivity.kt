/*
 * Receives WeChat's payment result. handleIntent parses the launching intent and calls onResp on
 * this activity, which forwards success or failure to the stored pay callback.
 */
package com.dormeza.talsazo.wxapi

import android.app.Activity
import android.os.Bundle
import com.dormeza.talsazo.ui.vip.PayUtil
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat's app starts this screen with a payment's result; it ends the pending WeChat payment
 * ([PayUtil.wxPayCallback]) and closes.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The result is handled before finish, so it is delivered even though the activity closes
        // at once.
        WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is PayResp) {
            // Only payment responses are handled. A null errStr is passed as an empty string, and
            // a null callback drops the answer.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                PayUtil.wxPayCallback?.onSuccess(resp.errStr.orEmpty())
            } else {
                PayUtil.wxPayCallback?.onFailure(resp.errStr.orEmpty())
            }
        }
    }
}
