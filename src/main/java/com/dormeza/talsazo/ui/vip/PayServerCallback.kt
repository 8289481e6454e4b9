/*
 * Reports the server's answer when a payment result is registered. A network failure shows an
 * error toast. A failed body is ignored without notice. A successful one runs PayUtil.paySuccess
 * and then the caller's succ action.
 */
package com.dormeza.talsazo.ui.vip

import com.solraren.frame.net.HttpEntity
import com.dormeza.talsazo.R
import app.api.ApiClient
import app.util.getStringRes
import app.util.show
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PayServerCallback(val succ: () -> Unit) : Callback<HttpEntity<Any>> {

    override fun onFailure(call: Call<HttpEntity<Any>>, t: Throwable) {
        t.printStackTrace()
        show(getStringRes(R.string.vip_pay_net_err))
    }

    override fun onResponse(call: Call<HttpEntity<Any>>, response: Response<HttpEntity<Any>>) {
        if (ApiClient.isFailed(response.body())) {
            return
        } else {
            PayUtil.paySuccess()
            succ()
        }
    }

}
