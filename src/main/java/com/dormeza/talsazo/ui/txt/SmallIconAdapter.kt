/*
 * Binds each icon row of a recycler list, tinting it red when selected and enlarging the bold icon
 * by 10%. A click either flips that one item or makes it the only selected item, depending on
 * supportMultiple. It then redraws the whole list and passes the tapped model to onClick.
 */
package com.dormeza.talsazo.ui.txt

import android.view.View
import com.solraren.frame.base.BaseRvAdapter
import com.solraren.imagetool.util.setTint
import com.dormeza.talsazo.R
import kotlinx.android.synthetic.main.item_icon_section.view.*

class SmallIconAdapter(
        iconList: MutableList<SmallIconModel>,
        private val supportMultiple: Boolean,
        val onClick: (SmallIconModel) -> Unit
) :
        BaseRvAdapter<SmallIconModel>(iconList, R.layout.item_icon_section) {

    override fun onBind(holderView: View, position: Int, data: SmallIconModel) {
        val color = if (data.isSelected)
            R.color.red
        else
            R.color.blackLine

        setTint(holderView.iv_iia_ctx, data.iconRes, color)

        val scale = if (data.iconRes == R.mipmap.icon_txt_bold) 1.1F else 1.0F
        holderView.iv_iia_ctx.scaleX = scale
        holderView.iv_iia_ctx.scaleY = scale

        holderView.iv_iia_ctx.setOnClickListener {
            if (supportMultiple) {
                data.isSelected = !data.isSelected
                notifyDataSetChanged()
            } else {
                // single choice: only the clicked icon stays selected
                this@SmallIconAdapter.data.forEach {
                    // Selection is decided by ==, which calls equals, so any item equal to the
                    // clicked model also stays selected.
                    it.isSelected = (it == data)
                }
                notifyDataSetChanged()
            }

            onClick.invoke(data)
        }
    }
}
