/*
 * Binds each VIP price option into a card that shows its name, price and optional unit. Some types
 * also show a struck-through original price. The card is styled as selected or unselected. The
 * selection state lives in each model's isSelected field. A tap on an unselected card moves that
 * flag to the tapped option across the adapter's data, redraws every row, and only then hands the
 * option to onClick.
 */
package com.dormeza.talsazo.ui.vip

import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.solraren.frame.base.BaseRvAdapter
import com.dormeza.talsazo.R
import com.dormeza.talsazo.net.PayPriceModel

class HomeVipPayPriceAdapter(val list: ArrayList<PayPriceModel>,
                             var onClick:(PayPriceModel)->Unit = {}) : BaseRvAdapter<PayPriceModel>(list, R.layout.item_hv_price){
    override fun onBind(holderView: View, position: Int, current: PayPriceModel) {
        // A unit such as month adds " /month" after the price. A null or empty unit adds nothing,
        // and TextUtils.isEmpty accepts both.
        val measurement = if (!TextUtils.isEmpty(current.measurement)) {
            " /${current.measurement}"
        } else {
            ""
        }
        val name = "${current.type_name} \u00a5${current.price}${measurement}"
        holderView.findViewById<TextView>(R.id.tv_ihv_name).text = name
        // This text is built for every row but only shown in the type 100 branch.
        val vice = "(\u539f\u4ef7\u00a5${current.original_price})"
        // type 100 shows the original price struck through
        if(100 == current.type){
            holderView.findViewById<TextView>(R.id.tv_ihv_vice).text = vice
            // Assigning paintFlags replaces all flags with strike-through alone, so anti-aliasing
            // is switched back on in the next line.
            holderView.findViewById<TextView>(R.id.tv_ihv_vice).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            holderView.findViewById<TextView>(R.id.tv_ihv_vice).paint.isAntiAlias = true
            holderView.findViewById<TextView>(R.id.tv_ihv_vice).visibility = View.VISIBLE
        }else {
            // GONE rather than INVISIBLE lets the name line take the space the hidden text would
            // have used.
            holderView.findViewById<TextView>(R.id.tv_ihv_vice).visibility = View.GONE
        }
        // Both branches set the background, dot icon and both text colors, so a recycled view does
        // not keep the previous row's look.
        if(current.isSelected){
            holderView.findViewById<ConstraintLayout>(R.id.item_ihv).setBackground(ContextCompat.getDrawable(holderView.context,R.drawable.bg_select_hv_price))
            holderView.findViewById<ImageView>(R.id.iv_ihv_point).setImageResource(R.mipmap.hv_i_point)
            holderView.findViewById<TextView>(R.id.tv_ihv_name).setTextColor(ContextCompat.getColor(holderView.context,R.color.whiteBase))
            holderView.findViewById<TextView>(R.id.tv_ihv_vice).setTextColor(ContextCompat.getColor(holderView.context,R.color.whiteBase))
        }else {
            holderView.findViewById<ConstraintLayout>(R.id.item_ihv).setBackground(ContextCompat.getDrawable(holderView.context,R.drawable.bg_unselect_hv_price))
            holderView.findViewById<ImageView>(R.id.iv_ihv_point).setImageResource(R.mipmap.hv_i_point_2)
            holderView.findViewById<TextView>(R.id.tv_ihv_name).setTextColor(ContextCompat.getColor(holderView.context,R.color.hv_i_txt))
            holderView.findViewById<TextView>(R.id.tv_ihv_vice).setTextColor(ContextCompat.getColor(holderView.context,R.color.hv_i_txt))
        }
        holderView.findViewById<ConstraintLayout>(R.id.item_ihv).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
               // Tapping the card that is already selected does nothing, so the callback fires
               // only when the choice changes.
               if(!current.isSelected){
                   for (bean in data){
                       // Entries are compared with ==, so the model's equals decides which rows
                       // end up selected.
                       bean.isSelected = bean == current
                   }
                   // A full refresh is needed because the previously selected row, wherever it is,
                   // must be redrawn unselected.
                   notifyDataSetChanged()
                   onClick.invoke(current)
               }
            }
        })
    }

}
