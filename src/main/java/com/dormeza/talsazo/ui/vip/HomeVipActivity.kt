/*
 * Runs the home-mode VIP purchase screen. create hands the device's outside IP to setOutIp and
 * wires the buttons. initPayInf builds a price list and a two-column pay-type grid, requests
 * prices for the given position, and fills both lists from the reply. Server flags decide which
 * price starts selected and which show a recommendation. The first pay type is preselected. The
 * passed dialog is dismissed on both success and failure, so it never outlives the request.
 * Selection state is kept through selectPrice, setSelectedPrice, selectPayType and setPayTypeList
 * rather than in this class.
 */
package com.dormeza.talsazo.ui.vip

import android.app.Dialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.dormeza.talsazo.api.VipApi
import app.api.ApiClient
import app.util.IpAddressLoader
import app.util.Logger
import app.util.show
import com.solraren.frame.net.HttpEntity
import com.solraren.frame.util.isDevTest
import com.dormeza.talsazo.R
import com.dormeza.talsazo.net.PayPriceModel
import com.dormeza.talsazo.net.PayPriceResponse
import com.dormeza.talsazo.net.PayTypeModel
import kotlinx.android.synthetic.main.activity_home_vip.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeVipActivity : BaseVipActivity(R.layout.activity_home_vip) {

    override fun create() {
        setHomeMode(true)

        val ipAddressLoader = IpAddressLoader()
        ipAddressLoader.fetchIpAddress { ip ->
            Logger.logDebug("getOutIP   ip = $ip")
            setOutIp(ip)
        }

        bt_hv_sb.setOnClickListener { startPay() }
        iv_hv_x.setOnClickListener { finish() }
        tv_hv_protocol.setOnClickListener(ProtocolClickListener)
        tv_hv_privacy.setOnClickListener(PrivacyClickListener)
        tv_ahv_service.setOnClickListener(ServiceClickListener)
    }

    override fun initPayInf(dialog: Dialog, position: Int) {
        tv_ahv_tip.text = getTipText()

        // 初始化会员type
        val pricesList = ArrayList<PayPriceModel>()
        // Tapping a price runs selectPrice, then redraws the pay-type grid so its rows are bound
        // again after the price change.
        val rvPricesAdapter = HomeVipPayPriceAdapter(pricesList) {
            selectPrice(it)
            // 刷新支付工具
            rv_hv_paytool.adapter?.notifyDataSetChanged()
        }
        rv_hv_prices.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_hv_prices.adapter = rvPricesAdapter

        val payTypeList = ArrayList<PayTypeModel>()
        val rvPayToolsAdapter = HomeVipPayTypeAdapter(payTypeList) {
            selectPayType(it)
        }
        rv_hv_paytool.layoutManager = GridLayoutManager(this,2)
        rv_hv_paytool.adapter = rvPayToolsAdapter

        isDevTest()
        val payPriceCall = ApiClient.createRetrofit().create(VipApi::class.java).getPayPrice(getPriceParam(),position)
        payPriceCall.enqueue(object : Callback<HttpEntity<PayPriceResponse>> {
            override fun onFailure(call: Call<HttpEntity<PayPriceResponse>>, t: Throwable) {
                dialog.dismiss()

                show(getString(R.string.vip_pay_price_err))
            }

            override fun onResponse(call: Call<HttpEntity<PayPriceResponse>>, response: Response<HttpEntity<PayPriceResponse>>) {
                dialog.dismiss()
                // On a failed body both lists stay empty; the dialog is already gone at this
                // point.
                if (ApiClient.isFailed(response.body())) return

                response.body()?.result?.vipPurchaseList?.run {
                    setPriceList(this)

                    val tempPurchaseList = ArrayList<PayPriceModel>()
                    this.forEach {
                        // 默认选中的会员type被高亮显示
                        val defaultChoice = it.default_choice
                        // Only a default_choice converting to 1 selects the item; null or any
                        // other value clears it. If several items are flagged, each calls
                        // setSelectedPrice, so the last one in the list wins.
                        it.isSelected = defaultChoice != null && defaultChoice.toInt() == 1
                        val recommendReason = it.recommend_reason
                        // Recommended only when a reason is present and non-empty; null and an
                        // empty reason both give false.
                        it.hasRecommend = recommendReason != null && recommendReason.isNotEmpty()
                        tempPurchaseList.add(it)

                        if (it.isSelected) {
                            setSelectedPrice(it)
                        }
                    }

                    rvPricesAdapter.updateData(tempPurchaseList)
                }

                response.body()?.result?.payTypeList?.run {
                    // With an empty list nothing is preselected and setPayTypeList is skipped. The
                    // grid then shows whatever getPayTypeList still returns, or is left unchanged
                    // if that is null.
                    if (this.size > 0) {
                        this[0].isSelected = true
                        selectPayType(this[0])

                        setPayTypeList(this)
                    }

                    // Despite its name, this holds the selected price. It is passed to selectPrice
                    // again after the pay type is chosen, so the price is applied with that pay
                    // type already set.
                    val payType = getSelectedPrice()
                    if (payType != null) {
                        selectPrice(payType)
                    }
                    getPayTypeList()?.let { rvPayToolsAdapter.updateData(it) }
                }

            }
        })
    }

    /**
     * The slide animation is set right after super.finish so it replaces the default close
     * transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.slide_in_up,R.anim.slide_out_up)
    }
}
