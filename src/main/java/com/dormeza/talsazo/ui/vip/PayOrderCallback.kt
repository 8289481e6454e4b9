/*
 * Handles the server's reply to an Alipay order request. A network failure, or a body that
 * ApiClient marks as failed, clears PayUtil.isPayCalling so that another payment may start. On
 * success, the returned payInfo goes to the AlipayHelper, whose callback set in PayUtil.startPay
 * then takes over.
 */
package com.dormeza.talsazo.ui.vip

import android.app.Activity
import com.solraren.frame.net.HttpEntity
import com.dormeza.talsazo.R
import com.dormeza.talsazo.net.UserPayResponseModel
import app.api.ApiClient
import app.pay.AlipayHelper
import app.util.Logger
import app.util.show
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PayOrderCallback(
    private val alipayHelper: AlipayHelper,
    private val activity: Activity
) : Callback<HttpEntity<UserPayResponseModel>> {

    override fun onFailure(call: Call<HttpEntity<UserPayResponseModel>>, t: Throwable) {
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
        } else {
            val payInfo = response.body()?.result?.payInfo
            Logger.logDebug("payInf = $payInfo")
            // A null payInfo ends the flow here and leaves isPayCalling unchanged.
            payInfo?.let {
                alipayHelper.pay(activity, it)
            }
        }
    }

}
