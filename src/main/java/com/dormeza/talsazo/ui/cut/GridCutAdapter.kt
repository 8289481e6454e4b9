/*
 * Lists the grid cut options in a RecyclerView. Each click marks the selection on the items and
 * records it on the shared ToolGatherModel. It then notifies the caller and rebinds every row.
 */
package com.dormeza.talsazo.ui.cut

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solraren.frame.base.BaseRvAdapter
import com.solraren.imagetool.util.setTint
import com.dormeza.talsazo.R
import com.dormeza.talsazo.model.GridCutTool
import com.dormeza.talsazo.model.ToolGatherModel
import app.util.getColorRes
import org.jetbrains.anko.textColor

class GridCutAdapter(
    val toolGatherModel: ToolGatherModel,
    val list: MutableList<GridCutTool>,
    private val itemClick: () -> Unit = {}
) : BaseRvAdapter<GridCutTool>(list, R.layout.item_grid_cut) {
    override fun onBind(holderView: View, position: Int, data: GridCutTool) {
        holderView.run {
            findViewById<TextView>(R.id.tv_igc_content).text = data.gridCutTypeName
            // The one colour resource drives both the label colour and the icon tint.
            val color = if (data.isSelected) R.color.red else R.color.blackLine
            findViewById<TextView>(R.id.tv_igc_content).textColor = getColorRes(color)
            setTint(findViewById<ImageView>(R.id.iv_igc_top), data.shapeRes, color)
            findViewById<ConstraintLayout>(R.id.cl_igc_root).setOnClickListener {
                // Clears every item except those equal to the clicked one, so the previously
                // selected row loses its highlight.
                this@GridCutAdapter.data.forEach {
                    it.isSelected = it == data
                }
                // The model is updated before itemClick, so the callback already sees the new
                // tool.
                toolGatherModel.gridCutTool = data
                itemClick()
                // A full refresh is needed so rows other than the clicked one repaint their
                // colours.
                notifyDataSetChanged()
            }
        }
    }
}
