package com.dormeza.talsazo.api

import app.net.vip.ApiUrls
import com.solraren.frame.net.HttpEntity
import com.dormeza.talsazo.net.UserResponseModel
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The backend's user and VIP calls. */
interface VipApi {
    @FormUrlEncoded
    @POST(ApiUrls.USER_INFO_URL)
    fun getUserInfo(@Field("device_id") deviceId: String, @Field("user_id") userId: String?): Call<HttpEntity<UserResponseModel>>

    @FormUrlEncoded
    @POST(ApiUrls.VIP_REDUCE_URL)
    fun postUsageCount(@Field("user_id") userId: String): Call<HttpEntity<UserResponseModel>>
}
