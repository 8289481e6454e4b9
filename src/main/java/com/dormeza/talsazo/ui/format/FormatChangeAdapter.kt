/*
 * Binds each FormatSupportModel to a row, showing its type as text with a red selected style or a
 * plain black style. A tap reports the type to the onclick lambda, then rewrites the isSelected
 * flags and redraws the list so the styling follows the flags.
 */
package com.dormeza.talsazo.ui.format

import android.view.View
import android.widget.TextView
import app.util.getColorRes
import app.util.getDrawable
import com.solraren.frame.base.BaseRvAdapter
import com.dormeza.talsazo.R

class FormatChangeAdapter(
    list: List<FormatSupportModel>,
    private var onclick: (String) -> Unit
) :
    BaseRvAdapter<FormatSupportModel>(list, R.layout.item_format_change) {

    /**
     * Both branches set the background and the text color, so a row view reused for another item
     * never keeps the previous item's style.
     */
    override fun onBind(holderView: View, position: Int, data: FormatSupportModel) {
        holderView.findViewById<TextView>(R.id.tv_ifc_ctx).text = data.type
        if (data.isSelected) {
            holderView.findViewById<TextView>(R.id.tv_ifc_ctx)
                .background = getDrawable(R.drawable.shape_red_btn_selected)
            holderView.findViewById<TextView>(R.id.tv_ifc_ctx).setTextColor(
                getColorRes(R.color.red)
            )

        } else {
            holderView.findViewById<TextView>(R.id.tv_ifc_ctx)
                .background = null
            holderView.findViewById<TextView>(R.id.tv_ifc_ctx).setTextColor(
                getColorRes(R.color.blackText)
            )
        }

        holderView.findViewById<TextView>(R.id.tv_ifc_ctx).setOnClickListener {
            // The lambda runs before the flags change, so the caller learns the new type while the
            // old entry is still marked selected.
            onclick(data.type)
            // only the clicked format stays selected
            getData().forEach {
                it.isSelected = it == data
            }
            // A full refresh is used because the previously selected row must be restyled too, not
            // only the tapped one.
            notifyDataSetChanged()
        }
    }
}
