/*
 * Base activity for the purchase screens. It holds the price and pay type the user picks, the
 * lists they were picked from, and the outside IP sent with a payment. Subclasses load their lists
 * in initPayInf, which is told whether the home or the pay layout is asking, and store choices
 * through the select methods. startPay then hands both choices to PayUtil. Several methods are
 * other names for one another and share the same fields.
 */
package com.dormeza.talsazo.ui.vip

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.dialog.ProgressDialog
import app.image.getUsageCount
import app.util.show
import com.dormeza.talsazo.R
import com.dormeza.talsazo.net.PayPriceModel
import com.dormeza.talsazo.net.PayTypeModel
import com.dormeza.talsazo.util.getUserInfo
import com.dormeza.talsazo.util.isVipUser
import com.solraren.frame.base.BaseLayoutActivity
import com.solraren.frame.util.SystemUtil
import com.solraren.frame.util.getChannel

/**
 * What both purchase screens share: the chosen price and pay type, the loaded lists, the caller's
 * address and the payment start. A screen fills its lists in [initPayInf], which gets the loading
 * dialog to close; the home screen loads as it opens.
 */
abstract class BaseVipActivity(@LayoutRes layoutId: Int) : BaseLayoutActivity(layoutId) {

    /**
     * Must be set before onCreate runs for the screen to load on creation. Set later, it only
     * changes the position that loadVipInfo passes.
     */
    private var homeMode = false
    /**
     * Passed to PayUtil with each payment; empty until setOutIp is called.
     */
    private var outIp = ""
    private var selectedPrice: PayPriceModel? = null
    private var selectedPayType: PayTypeModel? = null
    private var priceList: List<PayPriceModel>? = null
    private var payTypeList: List<PayTypeModel>? = null

    /** Fills the screen's price and pay-type lists for [position]; closes [dialog] when done. */
    abstract fun initPayInf(dialog: Dialog, position: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without home mode nothing loads here, so the lists stay null until loadVipInfo is
        // called.
        if (homeMode) {
            loadVipInfo()
        }
    }

    fun setHomeMode(home: Boolean) {
        homeMode = home
    }

    fun setOutIp(ip: String) {
        outIp = ip
    }

    /** Shows the loading dialog and has the screen load its lists. */
    fun loadVipInfo() {
        val dialog = ProgressDialog(this)
        dialog.show()
        // The dialog is handed over still showing, and initPayInf owns closing it. A subclass that
        // never closes it leaves the spinner on screen.
        initPayInf(dialog, if (homeMode) POSITION_HOME else POSITION_PAY)
    }

    fun selectPrice(price: PayPriceModel) {
        selectedPrice = price
    }

    /**
     * Same as selectPrice; both write the one selectedPrice field.
     */
    fun setSelectedPrice(price: PayPriceModel) = selectPrice(price)

    fun getSelectedPrice(): PayPriceModel? = selectedPrice

    fun selectPayType(payType: PayTypeModel) {
        selectedPayType = payType
    }

    fun setPriceList(list: List<PayPriceModel>) {
        priceList = list
    }

    fun getPriceList(): List<PayPriceModel>? = priceList

    fun setPayTypes(list: List<PayTypeModel>) {
        payTypeList = list
    }

    fun getPayTypes(): List<PayTypeModel>? = payTypeList

    /**
     * Same as setPayTypes, as getPayTypeList is the same as getPayTypes.
     */
    fun setPayTypeList(list: List<PayTypeModel>) = setPayTypes(list)

    fun getPayTypeList(): List<PayTypeModel>? = getPayTypes()

    /** The line above the prices: the VIP state, or the free uses left. */
    fun getTipText(): String =
        if (isVipUser()) getString(R.string.vip_tip_vip) else getString(R.string.vip_tip_usage, getUsageCount())

    /** What the price list is asked with. */
    fun getRequestParam(): Map<String, String> = mapOf(
        "app_version" to SystemUtil.getAppVersion(),
        "channel" to getChannel(),
        "device_id" to SystemUtil.getDeviceId(),
        "user_id" to (getUserInfo()?.imID ?: "")
    )

    /**
     * Uses the same parameters as getRequestParam. A user who is not logged in sends an empty
     * user_id.
     */
    fun getPriceParam(): Map<String, String> = getRequestParam()

    /** Shows the chosen price on the pay button's line, where the screen has one. */
    fun updatePriceDisplay(price: PayPriceModel) {
        // Whole prices drop the decimal: 30.0 shows as 30, while 29.9 keeps its Float text 29.9.
        val amount = if (price.price % 1f == 0f) price.price.toLong().toString() else price.price.toString()
        // The safe call skips the text on a layout without this view.
        findViewById<TextView>(R.id.tv_avp_price)?.text = getString(R.string.price_type_tag) + amount
    }

    /** Pays the chosen price the chosen way; with either missing nothing starts. */
    fun startPay() {
        val price = selectedPrice
        val payType = selectedPayType
        // If either choice is missing, a prompt is shown and PayUtil is not called.
        if (price == null || payType == null) {
            show(getString(R.string.vip_pay_tips2))
            return
        }
        // PayUtil gets only the pay type's pay_type code, along with the full price model and the
        // stored IP.
        PayUtil.startPay(this, outIp, price, payType.pay_type)
    }

    fun openPayment() = startPay()

    companion object {
        const val POSITION_PAY = 0
        const val POSITION_HOME = 1
    }
}
