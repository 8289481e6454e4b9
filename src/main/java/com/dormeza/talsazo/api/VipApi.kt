/*
 * Declares the backend's user and VIP calls for Retrofit: login, user info, usage count, price
 * list, order creation and payment reporting. Each is a form POST whose answer is wrapped in
 * HttpEntity, which ApiClient.isFailed checks.
 */
package com.dormeza.talsazo.api

import app.net.vip.ApiUrls
import com.solraren.frame.net.HttpEntity
import com.dormeza.talsazo.net.PayPriceResponse
import com.dormeza.talsazo.net.UserPayResponseModel
import com.dormeza.talsazo.net.UserResponseModel
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/** The backend's user and VIP calls. */
interface VipApi {
    @FormUrlEncoded
    @POST(ApiUrls.USER_LOGIN_URL)
    fun login(@Field("device_id") deviceId: String): Call<HttpEntity<UserResponseModel>>

    @FormUrlEncoded
    @POST(ApiUrls.USER_INFO_URL)
    fun getUserInfo(@Field("device_id") deviceId: String, @Field("user_id") userId: String?): Call<HttpEntity<UserResponseModel>>

    @FormUrlEncoded
    @POST(ApiUrls.USER_INFO_URL)
    fun refreshUserInfo(@Field("app_version") appVersion: String, @Field("user_id") userId: String?): Call<HttpEntity<UserResponseModel>>

    @FormUrlEncoded
    @POST(ApiUrls.VIP_REDUCE_URL)
    fun postUsageCount(@Field("user_id") userId: String): Call<HttpEntity<UserResponseModel>>

    /** The price list and the pay types; [params] are the screen's request parameters. */
    @FormUrlEncoded
    @POST(ApiUrls.VIP_PURCHASE_LIST_URL)
    fun getPayPrices(@FieldMap params: Map<String, String>, @Field("position") position: Int): Call<HttpEntity<PayPriceResponse>>

    /** The same call as [getPayPrices]. */
    @FormUrlEncoded
    @POST(ApiUrls.VIP_PURCHASE_LIST_URL)
    fun getPayPrice(@FieldMap params: Map<String, String>, @Field("position") position: Int): Call<HttpEntity<PayPriceResponse>>

    /** Creates an unpaid order: pay_platform 1 is Alipay, 2 WeChat. */
    @FormUrlEncoded
    @POST(ApiUrls.USER_PAY_URL)
    fun createPayOrder(
        @Field("app_version") appVersion: String,
        @Field("user_id") userId: String?,
        @Field("pay_platform") payPlatform: Int,
        @Field("pay_type") payType: Int,
        @Field("amount") amount: Double,
        @Field("device_inf") deviceInf: String
    ): Call<HttpEntity<UserPayResponseModel>>

    /** Reports a finished payment of the order [tdid]. */
    @FormUrlEncoded
    @POST(ApiUrls.PAY_RESULT_URL)
    fun payResult(
        @Field("app_version") appVersion: String,
        @Field("user_id") userId: String?,
        @Field("tdid") tdid: String?,
        @Field("trade_no") tradeNo: String?
    ): Call<HttpEntity<Any>>
}
