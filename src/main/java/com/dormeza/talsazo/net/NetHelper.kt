/*
 * Creates the Retrofit service and adapts Retrofit callbacks on the HttpEntity envelope into three
 * lambdas. onResponse checks in a fixed order: status 10000 goes to hwConflict, then a failed
 * envelope goes to failed, then a missing result goes to failed, and only then is succ called. A
 * transport error shows the net_failed string and then calls failed.
 */
package com.dormeza.talsazo.net

import app.api.isFailed
import app.api.retrofit
import app.util.getStringRes
import app.util.show
import com.solraren.frame.net.HttpEntity
import com.dormeza.talsazo.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

fun initRetrofit(): RequestInterface {
    return retrofit().create(RequestInterface::class.java)
}

fun <T> rtfCallBack(succ: (T) -> Unit,
                    failed: () -> Unit = {},
                    hwConflict: () -> Unit = {}
                    )

: Callback<HttpEntity<T>> {
    return object : Callback<HttpEntity<T>> {
        override fun onResponse(
            call: Call<HttpEntity<T>>,
            response: Response<HttpEntity<T>>
        ) {
            // A null body skips the conflict branch because the safe call gives null, not 10000.
            val res = response.body()
            //冲突状态码
            if (res?.status == 10000) {
                hwConflict()
                return
            }

            if (isFailed(response.body())) {
                failed()
                return
            }
            // Even an envelope that passed isFailed counts as a failure when its result is null,
            // so succ is only called with a non-null T.
            val result = response.body()?.result
            if (result == null) {
                failed()
                return
            }
            succ(result)
        }

        override fun onFailure(call: Call<HttpEntity<T>>, t: Throwable) {
            show(getStringRes(R.string.net_failed))
            failed()
        }
    }
}
