/*
 * Binds one selectable VIP price tile per item in a RecyclerView. onBind styles each tile by the
 * item's isSelected and hasRecommend flags. It then chooses between two layouts: a comment line,
 * or a struck-through original price with a per-day price. Tapping an unselected tile makes it the
 * only selected item in the list, redraws all rows and then calls the onClick lambda.
 * specialOperate formats prices so that whole numbers lose their decimal part.
 */
package com.dormeza.talsazo.ui.vip

import android.graphics.Paint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.getColorRes
import app.util.getDrawable
import app.util.getStringRes
import com.solraren.frame.base.BaseRvAdapter
import com.dormeza.talsazo.R
import com.dormeza.talsazo.net.PayPriceModel
import com.dormeza.talsazo.util.trackEvent

class VipPriceSelectAdapter(val list:ArrayList<PayPriceModel>, private var onClick: (PayPriceModel)->Unit) : BaseRvAdapter<PayPriceModel>(list, R.layout.rv_item_vip_price) {

    override fun onBind(holderView: View, position: Int, data: PayPriceModel) {
        // The background is set from isSelected on every bind, so a recycled view always matches
        // the item it now holds.
        if (data.isSelected) {
            holderView.findViewById<View>(R.id.v_ivp_bg).background = getDrawable(R.drawable.bg_vip_price_new)
            getColorRes(R.color.blue_dark)
        } else {
            holderView.findViewById<View>(R.id.v_ivp_bg).background = getDrawable(R.drawable.bg_vip_price_unsel_new)
            getColorRes(R.color.blackText)
        }
        if (data.hasRecommend) {
            holderView.findViewById<TextView>(R.id.tv_ivp_hot).visibility = View.VISIBLE
            holderView.findViewById<TextView>(R.id.tv_ivp_hot).text = data.recommend_reason
        } else {
            holderView.findViewById<TextView>(R.id.tv_ivp_hot).visibility = View.GONE
        }
        holderView.findViewById<TextView>(R.id.tv_ivp_title).text = data.type_name


        // An empty price_comments shows the discount block: the original price is drawn with a
        // strike-through, and the per-day line reads as the price_type_tag string,
        // average_day_price, a slash and the base_day string. A non-empty comment hides both and
        // shows the comment text alone.
        if (data.price_comments.isEmpty()) {
            holderView.findViewById<TextView>(R.id.tv_ivp_extend).visibility = View.GONE
            holderView.findViewById<LinearLayout>(R.id.ll_ivp_discount).visibility = View.VISIBLE
            holderView.findViewById<TextView>(R.id.tv_ivp_day).visibility = View.VISIBLE
            holderView.findViewById<TextView>(R.id.tv_ivp_ori_price).paint.isAntiAlias = true
            // OR-ing keeps the paint's other flags. The strike flag is never cleared here; on the
            // comment layout this view is hidden, so the flag has no visible effect there.
            holderView.findViewById<TextView>(R.id.tv_ivp_ori_price).paint.flags =
                holderView.findViewById<TextView>(R.id.tv_ivp_ori_price).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            holderView.findViewById<TextView>(R.id.tv_ivp_ori_price).text =
                getStringRes(R.string.price_type_tag) + specialOperate(data.original_price)

            holderView.findViewById<TextView>(R.id.tv_ivp_day).text =
                getStringRes(R.string.price_type_tag) + data.average_day_price + "/" + getStringRes(R.string.base_day)
        } else {
            holderView.findViewById<TextView>(R.id.tv_ivp_extend).visibility = View.VISIBLE
            holderView.findViewById<LinearLayout>(R.id.ll_ivp_discount).visibility = View.GONE
            holderView.findViewById<TextView>(R.id.tv_ivp_day).visibility = View.GONE

            holderView.findViewById<TextView>(R.id.tv_ivp_extend).text = data.price_comments
        }
        holderView.findViewById<TextView>(R.id.tv_ivp_price).text =
            specialOperate(data.price)
        // Tapping the tile that is already selected does nothing. Otherwise the tapped item is
        // marked selected and every other item unselected, the whole list redraws and an event is
        // tracked. onClick then lets the host react; in VipPayActivity that stores the price and
        // refreshes the display.
        holderView.findViewById<View>(R.id.v_ivp_bg).setOnClickListener {
            if (!data.isSelected) {
                // The this@ qualifier picks the adapter's own list, not the bound item named data.
                // Matching uses ==, so equals decides which items count as the tapped one.
                for (i in this@VipPriceSelectAdapter.data) {
                    i.isSelected = i == data
                }
                notifyDataSetChanged()
                trackEvent("用户选中购买项：" + data.type_name + "," + data.price)

                onClick.invoke(data)
            }

        }

    }

    /**
     * Returns the price without a decimal part when it is whole, and Float.toString otherwise:
     * 30.0f gives "30" while 29.9f gives "29.9". floor(f) minus f is zero only for whole values,
     * and Math.round on a Float returns an Int, so no ".0" is printed.
     */
    fun specialOperate(f: Float): String {
        return if (Math.floor(f.toDouble()).toFloat() - f == 0f) {
            Math.round(f).toString()
        } else f.toString() + ""
    }
}
