/*
 * Binds each payment method into a labelled row with an icon chosen by pay_type. The row is styled
 * by whether the method is supported and whether it is selected. A tap marks the tapped entry as
 * the selected one in the adapter's data through its selected field, redraws all rows and passes
 * the entry to click.
 */
package com.dormeza.talsazo.ui.vip

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.solraren.frame.base.BaseRvAdapter
import com.solraren.imagetool.util.setTextLeftTint
import com.dormeza.talsazo.R
import com.dormeza.talsazo.net.PayTypeModel

class HomeVipPayTypeAdapter(val list: ArrayList<PayTypeModel>, val click:(PayTypeModel)->Unit = {}) :
    BaseRvAdapter<PayTypeModel>(list, R.layout.item_hv_pay) {
    override fun onBind(holderView: View, position: Int, current: PayTypeModel) {
        holderView.findViewById<TextView>(R.id.tv_ihv_pt).text = current.pay_type_name
        // pay_type 1 and 2 get their own icons. Any other value, including unknown codes, falls
        // through to the third icon.
        val right = if (current.pay_type == 1) {
            R.mipmap.icon_pay_ali
        } else if (current.pay_type == 2) {
            R.mipmap.icon_pay_vx
        } else {
            R.mipmap.icon_pay_huawei
        }
        // Unsupported methods get a grey icon tint, grey text and the unselected background,
        // whatever their selected flag holds.
        if (!current.isSupport) {
            setTextLeftTint(holderView.findViewById<TextView>(R.id.tv_ihv_pt), right, R.color.faderrGrey)
            holderView.findViewById<TextView>(R.id.tv_ihv_pt).background = ContextCompat.getDrawable(holderView.context, R.drawable.bg_unselect_hv_price)
            holderView.findViewById<TextView>(R.id.tv_ihv_pt).setTextColor(ContextCompat.getColor(holderView.context, R.color.faderrGrey))
        } else {
            setTextLeftTint(holderView.findViewById<TextView>(R.id.tv_ihv_pt), right, R.color.black, false)
            // Selected styling applies only to supported methods.
            if (current.selected) {
                holderView.findViewById<TextView>(R.id.tv_ihv_pt).background = ContextCompat.getDrawable(holderView.context, R.drawable.bg_select_hv_price)
                holderView.findViewById<TextView>(R.id.tv_ihv_pt).setTextColor(ContextCompat.getColor(holderView.context, R.color.whiteBase))
            } else {
                holderView.findViewById<TextView>(R.id.tv_ihv_pt).background = ContextCompat.getDrawable(holderView.context, R.drawable.bg_unselect_hv_price)
                holderView.findViewById<TextView>(R.id.tv_ihv_pt).setTextColor(ContextCompat.getColor(holderView.context, R.color.black))
            }
        }
        holderView.findViewById<TextView>(R.id.tv_ihv_pt).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // There is no already-selected check here, so tapping the chosen row again still
                // refreshes every row and invokes click.
                for (bean in data) {
                    // Entries are compared with ==, so equals decides the match, and
                    // notifyDataSetChanged then restyles the row that lost the selection.
                    bean.selected = bean == current
                }
                notifyDataSetChanged()
                click.invoke(current)
            }
        })
    }
}
