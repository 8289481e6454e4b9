/*
 * Drives VIP purchases. startPay checks the price, login and IM id, and guards against concurrent
 * payments with isPayCalling. It then asks the server to create an order for Alipay or WeChat, and
 * the order callbacks launch the third-party payment. After the third party reports success,
 * payCallBackServer registers the trade with the server. paySuccess then refreshes the stored
 * user, shows a toast and posts a delayed event on the "im_account" bus. isPayCalling is shared
 * state: startPay sets it, and the failure and payment callbacks in the other classes clear it.
 */
package com.dormeza.talsazo.ui.vip

import android.app.Activity
import android.os.Build
import com.solraren.frame.util.SystemUtil
import com.solraren.frame.util.isDev
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dormeza.talsazo.R
import com.dormeza.talsazo.net.PayPriceModel
import com.dormeza.talsazo.net.UserPayRequestModel
import com.dormeza.talsazo.net.UserPayResultRequestModel
import com.dormeza.talsazo.ui.login.LoginActivity
import com.dormeza.talsazo.util.getCurrentUser
import com.dormeza.talsazo.util.isLogin
import com.dormeza.talsazo.util.logPayEvent
import app.api.ApiClient
import com.dormeza.talsazo.api.VipApi
import app.pay.AlipayHelper
import app.pay.PayCallback
import app.util.Logger
import app.util.getStringRes
import app.util.show
import org.jetbrains.anko.startActivity
import org.json.JSONObject

object PayUtil {

    /**
     * True from the moment startPay commits to a payment until a failure or the third party's
     * answer clears it. While it is true, startPay refuses to start another payment.
     */
    var isPayCalling = false

    /** The WeChat payment last handed to WeChat; WXPayEntryActivity ends it with WeChat's answer. */
    var wxPayCallback: WxPayCallback? = null

    /**
     * Builds the device JSON sent with createPayOrder. Any exception yields an empty string
     * instead, so the order request still goes out.
     */
    fun getDeviceInf(ip: String): String {
        return try {
            val json = JSONObject()
            json.putOpt("app_version", SystemUtil.getAppVersion())
            json.putOpt("ip", ip)
            json.putOpt("osv", Build.VERSION.RELEASE)
            json.putOpt("model", Build.MODEL)
            json.putOpt("make", Build.MANUFACTURER)
            json.toString()
        } catch (e: Throwable) {
            ""
        }
    }

    /** 服务器登记支付成功 */
    fun payCallBackServer(model: UserPayResultRequestModel, succ: () -> Unit) {
        // Sends uid, tdid and tradeNo with the app version. PayServerCallback calls paySuccess and
        // then succ only when the body is not failed.
        Logger.logDebug("[payCallBackServer] UserPayResultRequestModel = $model")
        ApiClient
            .createRetrofit()
            .create(VipApi::class.java)
            .payResult(
                SystemUtil.getAppVersion(),
                model.uid,
                model.tdid,
                model.tradeNo
            )
            .enqueue(PayServerCallback(succ))
    }

    /** 支付成功 */
    fun paySuccess() {
        // Starts an asynchronous refresh of the stored user, so the toast and the event below do
        // not wait for it.
        updateUserInf()
        show(getStringRes(R.string.vip_pay_succ))
        LiveEventBus
            .get<Any>("im_account")
            .postDelay("vip_pay", 100)
    }

    fun startPay(activity: Activity, ip: String, priceModel : PayPriceModel, payType: Int) {
        // Stays 0.0 if the price string does not parse, so the check below rejects it like a zero
        // or negative price. For example, "abc" and "-5" both show vip_pay_tips1.
        var amount = 0.0
        try {
            amount = priceModel.price.toDouble()
        } catch (e: Exception) {

        }

        if (amount <= 0) {
            show(activity.getString(R.string.vip_pay_tips1))
            return
        }

        // Checks run in the order price, login, IM id, busy flag. A logged-out user with a valid
        // price is therefore sent to LoginActivity without a toast.
        if (!isLogin()) {
            activity.startActivity<LoginActivity>()
            return
        }

        // 校验IM状态
        val user = getCurrentUser()
        val uid = user?.imID
        if (uid.isNullOrEmpty()) {
            show(activity.getString(R.string.vip_pay_tips3))
            return
        }

        // The flag is set right below, before any network call, so a second tap while an order is
        // pending is refused.
        if (isPayCalling) {
            show(activity.getString(R.string.vip_pay_tips4))
            return
        }

        isPayCalling = true
        // 多选支付后，发送服务器，获取订单号后，开启相应的支付模块
        val inf = getDeviceInf(ip)
        val payModel = UserPayRequestModel()
        payModel.user_id = uid
        payModel.amount = amount
        payModel.pay_type = priceModel.type

        // In dev builds the server is asked for 0.01, while payModel.amount and desc keep the real
        // price. For example, price "30" sends 0.01 but logs "- <type_name>,30".
        val payAmount = if (isDev()) 0.01 else amount // 后台测试会送0.01
        val desc = "- ${priceModel.type_name},${priceModel.price}"
        // 根据三方的支付方式，开启相应的支付
        if (payType == 1) {
            logPayEvent("VIP购买发起-ali $desc")
            payModel.pay_platform = 1
            val alipayHelper = AlipayHelper()
            // The callback is set before the order request, so it is in place when
            // PayOrderCallback hands payInfo to the helper.
            alipayHelper.setCallback(object: PayCallback {
                override fun onFailure(inf: String) {
                    isPayCalling = false
                    logPayEvent("VIP购买失败-ali-$inf $desc")
                    Logger.logDebug(inf)
                    show(activity.getString(R.string.vip_pay_failed) + "：" + inf)
                }

                override fun onSuccess(inf: String) {
                    isPayCalling = false
                    logPayEvent("VIP购买成功-ali $desc")
                    Logger.logDebug("success inf = $inf")
                    var tdid = ""
                    var tradeNo = ""
                    // Reads out_trade_no as tdid and trade_no as tradeNo from Alipay's result
                    // JSON. If parsing throws, both stay empty and the result is still sent to the
                    // server.
                    try {
                        val json = JSONObject(inf).optJSONObject("alipay_trade_app_pay_response")
                        tdid = json.optString("out_trade_no")
                        try {
                            tradeNo = json.optString("trade_no")
                        } catch (e: Exception) {

                        }
                    } catch (e: Exception) {

                    }

                    val model = UserPayResultRequestModel()
                    model.uid = uid
                    model.tdid = tdid
                    model.tradeNo = tradeNo
                    // The activity is finished only after the server accepts the result. If
                    // registration fails, it stays open.
                    payCallBackServer(model) {
                        activity.finish()
                    }
                }
            })

            ApiClient
                .createRetrofit()
                .create(VipApi::class.java)
                .createPayOrder(
                    SystemUtil.getAppVersion(),
                    payModel.user_id,
                    payModel.pay_platform,
                    payModel.pay_type,
                    payAmount,
                    inf
                )
                .enqueue(PayOrderCallback(alipayHelper, activity))
        } else if (payType == 2) {
            logPayEvent("VIP购买发起-wx $desc")
            payModel.pay_platform = 2
            // desc, uid and activity go to WxPayOrderCallback, where WxPayCallback reads them when
            // WeChat answers.
            ApiClient
                .createRetrofit()
                .create(VipApi::class.java)
                .createPayOrder(
                    SystemUtil.getAppVersion(),
                    payModel.user_id,
                    payModel.pay_platform,
                    payModel.pay_type,
                    payAmount,
                    inf
                )
                .enqueue(WxPayOrderCallback(desc, uid, activity))
        } else if (payType == 3) {
            logPayEvent("VIP购买发起-hw $desc")
        }
    }

    /**
     * Does nothing when no user is stored. Otherwise, UserInfoRefreshCallback stores the returned
     * info against the model read here.
     */
    fun updateUserInf() {
        val model = getCurrentUser()
        if (model != null) {
            ApiClient
                .createRetrofit()
                .create(VipApi::class.java)
                .refreshUserInfo(SystemUtil.getAppVersion(), model.imID)
                .enqueue(UserInfoRefreshCallback(model))
        }
    }

}
