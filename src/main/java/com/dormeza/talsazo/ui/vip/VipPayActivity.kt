/*
 * Shows the VIP purchase screen. create wires up the back button, the three policy links and the
 * apply button. It picks the apply image from the current VIP state and passes the fetched outward
 * IP to setOutIp. initPayInf fills two lists from a single getPayPrices request: a horizontal
 * price list and a vertical payment-type list. Choices in either list go back to the base activity
 * through selectPrice and selectPayType, and the dialog passed in is dismissed on every outcome of
 * the request.
 */
package com.dormeza.talsazo.ui.vip

import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClient
import app.util.IpAddressLoader
import app.util.logDebug
import app.util.show
import com.dormeza.talsazo.api.VipApi
import com.solraren.frame.net.HttpEntity
import com.dormeza.talsazo.R
import com.dormeza.talsazo.net.PayPriceModel
import com.dormeza.talsazo.net.PayPriceResponse
import com.dormeza.talsazo.net.PayTypeModel
import com.dormeza.talsazo.util.isVip
import com.dormeza.talsazo.util.trackEvent
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VipPayActivity : BaseVipActivity(R.layout.activity_vip_pay_new) {
    override fun create() {
        setStatusBarColor(R.color.colorVipStatus)
        findViewById<ImageView>(R.id.iv_avp_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_avp_protocol).setOnClickListener(ProtocolClickListener())
        findViewById<TextView>(R.id.tv_avp_privacy).setOnClickListener(PrivacyClickListener())
        findViewById<TextView>(R.id.tv_avp_service).setOnClickListener(ServiceClickListener())
        // The apply image is chosen once here from isVip(); nothing in this class changes it
        // later.
        if (isVip()) {
            findViewById<ImageView>(R.id.btn_avp_apply).setImageResource(R.mipmap.btn_xufei_img)
        } else {
            findViewById<ImageView>(R.id.btn_avp_apply).setImageResource(R.mipmap.btn_open_vip_img)
        }

        // The lambda receives the fetched address, logs it and stores it with setOutIp; the rest
        // of create runs without waiting for it.
        IpAddressLoader().fetchIpAddress {
            logDebug("getOutIP   ip = $it")
            setOutIp(it)
        }

        trackEvent("用户到达会员购买页")
        loadVipInfo()
        findViewById<ImageView>(R.id.btn_avp_apply).setOnClickListener { openPayment() }

    }

    /**
     * Both adapters start on empty lists and get their rows only when the getPayPrices call for
     * this position answers. The dialog is dismissed on each path of the callback: failure, a
     * rejected body, and the end of a successful response.
     */
    override fun initPayInf(dialog: Dialog, position: Int) {
        findViewById<TextView>(R.id.tv_avp_tip).text = getTipText()
        val datas = ArrayList<PayPriceModel>()

        // Picking a price stores it, redraws the price text and also rebinds the payment list, so
        // the payment rows are drawn again after each price change.
        val priceAdapter = VipPriceSelectAdapter(datas) {
            selectPrice(it)
            updatePriceDisplay(it)
            findViewById<RecyclerView>(R.id.rv_avp_pay).adapter?.notifyDataSetChanged()
        }

        findViewById<RecyclerView>(R.id.rv_avp_price).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_avp_price).adapter = priceAdapter

        val payTypes = ArrayList<PayTypeModel>()
        val payAdapter = VipPayTypeAdapter(payTypes) {
            selectPayType(it)
        }
        findViewById<RecyclerView>(R.id.rv_avp_pay).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_avp_pay).adapter = payAdapter

        ApiClient.createRetrofit().create(VipApi::class.java).getPayPrices(getRequestParam(), position)
            .enqueue(object : Callback<HttpEntity<PayPriceResponse>> {
                override fun onFailure(call: Call<HttpEntity<PayPriceResponse>>, t: Throwable) {
                    dialog.dismiss()
                    show(getString(R.string.vip_pay_price_err))
                }

                override fun onResponse(call: Call<HttpEntity<PayPriceResponse>>, response: Response<HttpEntity<PayPriceResponse>>
                ) {
                    // A body that ApiClient.isFailed rejects closes the dialog and leaves both
                    // lists empty.
                    if (ApiClient.isFailed(response.body())) {
                        dialog.dismiss()
                        return
                    }

                    // 刷新价格
                    val prices = response.body()?.result?.vipPurchaseList
                    if (prices != null) {
                        // apply changes each item in place and returns it, so mapPrice holds the
                        // same objects. An item is preselected only when default_choice is exactly
                        // 1; null or any other value leaves it unselected. Each preselected item
                        // is passed to selectPrice before the adapter sees it, and if several
                        // items have 1, selectPrice is called for each in turn.
                        val mapPrice = prices.map {
                            it.apply {
                                isSelected = default_choice != null && default_choice == 1
                                hasRecommend =
                                    recommend_reason != null && recommend_reason.isNotEmpty()
                                if (isSelected) {
                                    // 设置选中的价格
                                    selectPrice(this)
                                }
                            }
                        }
                        priceAdapter.updateData(mapPrice)
                    }

                    // 刷新支付渠道
                    val payTypeList = response.body()?.result?.payTypeList
                    if (payTypeList != null) {
                        // A non-empty list has its first channel selected by default: for [A, B],
                        // A is marked and passed to selectPayType. An empty list selects nothing,
                        // and setPayTypes is not called.
                        if (payTypeList.isNotEmpty()) {
                            payTypeList[0].isSelected = true
                            selectPayType(payTypeList[0])
                            setPayTypes(payTypeList)
                        }

                        // 更新价格显示
                        val selectedPrice = getSelectedPrice()
                        if (selectedPrice != null) {
                            updatePriceDisplay(selectedPrice)
                        }

                        // The payment adapter is fed from getPayTypes() rather than the local
                        // list. With an empty response list, it shows whatever the base activity
                        // already holds, if anything.
                        getPayTypes()?.let { payAdapter.updateData(it) }
                    }

                    // Reached whether or not prices or payment types were present in the response.
                    dialog.dismiss()
                }
            })
    }
}
