/*
 * Binds crop-mode items into a RecyclerView list and keeps exactly one chosen mode highlighted.
 * Each bind sizes the top icon from the item's ratio and writes the resolution and mode label. The
 * original and free modes are special cases with their own square size and icon. The row tints the
 * text and icon red or mainColor from isSelected. A tap reports the item, moves the selection flag
 * and redraws the whole list.
 */
package com.dormeza.talsazo.ui.cut

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.getApp
import app.util.getColorRes
import com.solraren.frame.base.BaseRvAdapter
import com.solraren.frame.util.dp2px
import com.solraren.imagetool.util.setTint
import com.dormeza.talsazo.R
import org.jetbrains.anko.textColor

class CutModeSelectAdapter(
    list: List<CutModeModel>,
    val selected : (model: CutModeModel) -> Unit
): BaseRvAdapter<CutModeModel>(list, R.layout.item_cut) {

    override fun onBind(holderView: View, position: Int, item: CutModeModel) {
        val ivModel = holderView.findViewById<ImageView>(R.id.iv_ic_top)
        val modelParams = ivModel.layoutParams as ConstraintLayout.LayoutParams
        val src = dp2px(50f)
        // Icon size comes from the ratio with the longer side fixed at src. For example, with src
        // 150 px and ratio 1.5 the width is 150 and the height 100; with ratio 0.5 the height is
        // 150 and the width 75. A ratio of zero or less leaves the size unchanged.
        if (item.ratio > 1) {
            modelParams.width = src
            modelParams.height = (src / item.ratio).toInt()
        } else if (item.ratio > 0) {
            modelParams.height = src
            modelParams.width = (src * item.ratio).toInt()
        }
        // The pixel resolution, e.g. "1080x1920", appears above the mode name only when both
        // dimensions are positive.
        if (item.widthPx > 0 && item.heightPx > 0) {
            val resolution = "${item.widthPx}x${item.heightPx}"
            holderView.findViewById<TextView>(R.id.tv_ic_content).text = "${resolution}\n${item.mode}"
        } else {
            holderView.findViewById<TextView>(R.id.tv_ic_content).text = item.mode
        }

        //选择按钮
        var shapeDrawableId = R.drawable.cut_size_shape
        val cl_root = holderView.findViewById<ConstraintLayout>(R.id.cl_ic_root)
        val params = cl_root.layoutParams
        // Modes are matched by their localized label text. Original and free replace the
        // ratio-based size with a square of 1.15 or 1.35 times src, and they swap the default
        // shape drawable for their own icon.
        if (item.mode == getApp().getString(R.string.cut_type_ori)) {
            modelParams.width = (src * 1.15f).toInt()
            modelParams.height = modelParams.width
            shapeDrawableId = R.mipmap.icon_cut_ori
        }
        if (item.mode == getApp().getString(R.string.cut_type_free)) {
            modelParams.width = (src * 1.35f).toInt()
            modelParams.height = modelParams.width
            shapeDrawableId = R.mipmap.icon_cut_free
        }
        // The edited params are assigned back so the view lays out again at the new size.
        holderView.findViewById<ImageView>(R.id.iv_ic_top).layoutParams = modelParams
        if (item.isSelected) {
            holderView.findViewById<TextView>(R.id.tv_ic_content).textColor = getColorRes(R.color.red)
            setTint(holderView.findViewById<ImageView>(R.id.iv_ic_top), shapeDrawableId, R.color.red)
        } else {
            holderView.findViewById<TextView>(R.id.tv_ic_content).textColor = getColorRes(R.color.mainColor)
            setTint(holderView.findViewById<ImageView>(R.id.iv_ic_top), shapeDrawableId, R.color.mainColor)
        }

        // The callback runs before the flags change. Entries are compared with ==, so every entry
        // equal to the tapped item is marked selected. notifyDataSetChanged then rebinds all rows
        // so the old highlight clears.
        holderView.findViewById<ConstraintLayout>(R.id.cl_ic_root).setOnClickListener {
            selected(item)
            data.forEach { entry ->
                entry.isSelected = entry == item
            }
            notifyDataSetChanged()
        }
    }
}
