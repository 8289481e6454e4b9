/*
 * Retrofit callback for the WeChat order request of a payment. A network failure, or a response
 * that ApiClient reports as failed, clears PayUtil.isPayCalling so that another payment may start.
 * A good response is copied field by field into a PayReq and sent to the WeChat app.
 */
package com.dormeza.talsazo.ui.vip

import android.app.Activity
import app.api.ApiClient
import app.util.Logger
import app.util.show
import com.dormeza.talsazo.R
import com.dormeza.talsazo.net.UserPayResponseModel
import com.solraren.frame.net.HttpEntity
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles the WeChat order response: it hands the order's pay request to WeChat and keeps the
 * order's [WxPayCallback] in [PayUtil.wxPayCallback] for WeChat's answer. When WeChat cannot take
 * it (no WeChat app), the payment fails at once through that callback.
 */
class WxPayOrderCallback(
    val desc: String,
    val userId: String,
    val activity: Activity
) : Callback<HttpEntity<UserPayResponseModel>> {

    override fun onFailure(call: Call<HttpEntity<UserPayResponseModel>>, t: Throwable) {
        // Clears the running flag so the user can retry after a network error.
        PayUtil.isPayCalling = false
        show(activity.getString(R.string.net_failed) + " ")
    }

    override fun onResponse(
        call: Call<HttpEntity<UserPayResponseModel>>,
        response: Response<HttpEntity<UserPayResponseModel>>
    ) {
        if (ApiClient.isFailed(response.body())) {
            // No order was made, so the next payment may start.
            PayUtil.isPayCalling = false
            return
        }
        val order = response.body()?.result ?: return
        // Logs the prepay id of the order that is about to be sent.
        Logger.logDebug("wx order = ${order.prepayid}")
        val req = PayReq()
        req.appId = order.appid
        req.partnerId = order.partnerid
        req.prepayId = order.prepayid
        req.packageValue = order.packageValue
        req.nonceStr = order.noncestr
        req.timeStamp = order.timestamp
        req.sign = order.sign
        val api = WXAPIFactory.createWXAPI(activity, order.appid)
        // The order's app id is registered with WeChat before the request is sent.
        api.registerApp(order.appid)
        val callback = WxPayCallback(this, order.tradeNo)
        // Stored before sendReq, because WXPayEntryActivity later reads PayUtil.wxPayCallback to
        // report WeChat's answer. It also lets the failure branch below go through the same
        // callback.
        PayUtil.wxPayCallback = callback
        if (!api.sendReq(req)) {
            callback.onFailure(activity.getString(R.string.vip_pay_wx_unavailable))
        }
    }
}
