/*
 * Binds each stitching photo row: it loads or re-checks the bitmap, applies the shared stitching
 * bindings and frame, and handles selection. The rows come from the stitching tool's data list
 * inside ToolGatherModel, so selection flags, selectedPos and fromClick written here are shared
 * with every holder of that model. Pressing an image makes that item the only selected one, and
 * clicking the root of an unselected row clears the current selection. Both paths redraw every
 * row.
 */
package com.dormeza.talsazo.ui.stitching

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.toolframe.applyFrame
import app.util.Logger
import com.solraren.frame.base.BaseUnRefreshAdapter
import com.solraren.frame.base.MyViewHolder
import com.solraren.imagetool.widght.SwZoomDragImageView
import com.bumptech.glide.Glide
import com.dormeza.talsazo.R
import com.dormeza.talsazo.model.StitchingPhotoModel
import com.dormeza.talsazo.model.ToolGatherModel
import com.dormeza.talsazo.util.bindStitchingItem

class LongStitchingVerticalAdapter(
    val toolGatherModel: ToolGatherModel,
    val rootV: View,
    val modify: () -> Unit = {},
    val refresh: () -> Unit = {})
    : BaseUnRefreshAdapter<StitchingPhotoModel>(
    toolGatherModel.stitchingTool.dataList, R.layout.item_stitching_long_vertical

) {
    override fun onBind(holder: MyViewHolder, position: Int, data: StitchingPhotoModel) {
        var itemView = holder.itemView

        // The float remainder keeps the sign, so 450 becomes 90 and -90 stays -90.
        val rotation: Float = data.rotateDegrees.toFloat() % 360
        // Items not yet loaded get a fresh Glide load, while loaded items only get a post-layout
        // size check that may trigger a refresh.
        if (!data.hasLoaded) {
            Logger.logDebug("LongStitchingVerticalAdapter , 图片开始加载，position = ${position}")

            Glide.with(mContext).asBitmap().load(data.photoItem.path)
                .into(ItemBitmapTarget(itemView, rotation, this, data, position, holder))

        } else {
            itemView.findViewById<SwZoomDragImageView>(R.id.iv_isl_ctx).post(
                ImageVisibilityChecker(itemView, this, data, position, holder)
            )
        }

        bindStitchingItem(
            mContext,
            toolGatherModel, data,
            position,
            rootV, this,
            modify,
            itemView.findViewById<SwZoomDragImageView>(R.id.iv_isl_ctx)
        )
        val visibility = if (data.photoItem.isSelected) View.VISIBLE else View.GONE
        // This shadows the bind position with the holder's current absolute position, which is the
        // one passed to applyFrame.
        val position = holder.absoluteAdapterPosition

        applyFrame(
            position, toolGatherModel, itemView.findViewById(R.id.iv_isl_ctx),
            itemView.findViewById(R.id.cl_isl_img_root)
        )
        bindStitchingImage(data, itemView.findViewById(R.id.iv_isl_ctx))
        // Each bind overwrites this reference, so the model points at the view that last bound it.
        data.imageView = itemView.findViewById(R.id.iv_isl_ctx)
        itemView.findViewById<View>(R.id.v_isl_sel).visibility = visibility
        itemView.findViewById<View>(R.id.v_isl_sel_top).visibility = visibility
        itemView.findViewById<View>(R.id.v_isl_sel_bottom).visibility = visibility
        itemView.findViewById<SwZoomDragImageView>(R.id.iv_isl_ctx).rootLayout =
            itemView.findViewById<ConstraintLayout>(R.id.cl_isl_root)
        // A press selects only this item and remembers where it was pressed
        itemView.findViewById<SwZoomDragImageView>(R.id.iv_isl_ctx).onPressListener = object :
            SwZoomDragImageView.OnPressListener {
            override fun onPress(x: Float, y: Float) {
                // Each item's flag is set by comparing it with == against the bound item. The
                // match stores the press point as truncated ints (12.7 becomes 12), along with the
                // holder's current position. Every other item resets its press point to 0,0.
                this@LongStitchingVerticalAdapter.data.forEach { _data ->
                    _data.photoItem.isSelected = _data == data
                    if (_data.photoItem.isSelected) {
                        _data.pressX = x.toInt()
                        _data.pressY = y.toInt()
                        toolGatherModel.stitchingTool.selectedPos =
                            holder.absoluteAdapterPosition
                        toolGatherModel.stitchingTool.fromClick = true
                    } else {
                        _data.pressX = 0
                        _data.pressY = 0
                    }

                }
                // A full refresh is needed because the previously selected row must also hide its
                // selection views.
                notifyDataSetChanged()
            }

        }


        itemView.findViewById<ConstraintLayout>(R.id.cl_isl_root).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Clicking an already selected row's root does nothing. Otherwise only the first
                // selected item found is cleared.
                if (!data.photoItem.isSelected) {
                    this@LongStitchingVerticalAdapter.data.firstOrNull { it.photoItem.isSelected }?.run {
                        photoItem.isSelected = false
                        notifyDataSetChanged()
                    }
                }
            }

        })


        Logger.logDebug("LongStitchingVerticalAdapter  - data.path = ${data.photoItem.path}")


    }


}
