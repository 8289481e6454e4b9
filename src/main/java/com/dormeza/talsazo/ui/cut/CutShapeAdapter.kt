/*
 * Binds crop-shape items into a list where one shape is highlighted at a time. Each row shows the
 * item's shapeRes icon at a fixed 50 dp square with its title. The icon and text are tinted red
 * when selected and mainColor otherwise. A tap reports the item, moves the selection flag and
 * redraws every row.
 */
package com.dormeza.talsazo.ui.cut

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.getColorRes
import com.solraren.frame.base.BaseRvAdapter
import com.solraren.frame.util.dp2px
import com.solraren.imagetool.util.setTint
import com.dormeza.talsazo.R
import org.jetbrains.anko.textColor

class CutShapeAdapter(
    list: List<CutShapeModel>,
    val selected : (model: CutShapeModel) -> Unit
): BaseRvAdapter<CutShapeModel>(list, R.layout.item_cut) {

    override fun onBind(holderView: View, position: Int, item: CutShapeModel) {
        val modelParams = holderView.findViewById<ImageView>(R.id.iv_ic_top).layoutParams as ConstraintLayout.LayoutParams
        // The size is fixed regardless of the shape, so rows reused from other layouts all end up
        // the same square.
        modelParams.width = dp2px(50f)
        modelParams.height = modelParams.width
        holderView.findViewById<ImageView>(R.id.iv_ic_top).layoutParams = modelParams
        holderView.findViewById<TextView>(R.id.tv_ic_content).text = item.title

        if (item.isSelected) {
            holderView.findViewById<TextView>(R.id.tv_ic_content).textColor = getColorRes(R.color.red)
            setTint(holderView.findViewById<ImageView>(R.id.iv_ic_top), item.shapeRes, R.color.red)
        } else {
            holderView.findViewById<TextView>(R.id.tv_ic_content).textColor = getColorRes(R.color.mainColor)
            setTint(holderView.findViewById<ImageView>(R.id.iv_ic_top), item.shapeRes, R.color.mainColor)
        }

        // The callback runs first, then only entries equal to the tapped item keep isSelected. A
        // full rebind refreshes every row's tint.
        holderView.findViewById<ConstraintLayout>(R.id.cl_ic_root).setOnClickListener {
            selected(item)
            data.forEach { entry ->
                entry.isSelected = entry == item
            }
            notifyDataSetChanged()
        }
    }
}
