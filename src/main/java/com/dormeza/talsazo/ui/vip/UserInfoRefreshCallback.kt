/*
 * Stores the user info that the server returns after PayUtil.updateUserInf requests a refresh. It
 * passes that info, together with the model captured when the request was made, to saveUserInfo.
 */
package com.dormeza.talsazo.ui.vip

import com.solraren.frame.net.HttpEntity
import com.dormeza.talsazo.net.UserInfModel
import com.dormeza.talsazo.net.UserResponseModel
import com.dormeza.talsazo.util.saveUserInfo
import app.api.ApiClient
import app.util.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserInfoRefreshCallback(private val model: UserInfModel) : Callback<HttpEntity<UserResponseModel>> {

    /**
     * Failures are only logged, and the stored user stays as it was.
     */
    override fun onFailure(call: Call<HttpEntity<UserResponseModel>>, t: Throwable) {
        Logger.logDebugWithExtra("updateUserInf-刷新用户信息，失败", t)
    }

    override fun onResponse(
        call: Call<HttpEntity<UserResponseModel>>,
        response: Response<HttpEntity<UserResponseModel>>
    ) {
        if (ApiClient.isFailed(response.body())) {
            return
        } else {
            Logger.logDebug("updateUserInf-刷新用户信息，成功")
            // A successful body without userInfo saves nothing.
            response.body()?.result?.userInfo?.let {
                saveUserInfo(model, it)
            }
        }
    }

}
