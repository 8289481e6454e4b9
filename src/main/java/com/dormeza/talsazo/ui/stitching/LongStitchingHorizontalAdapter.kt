/*
 * Binds each stitching photo into a horizontal list row. On a first bind, Glide loads the bitmap
 * with its rotation applied; on later binds, a size check is queued that asks for a refresh when
 * the image view has no size. Each bind then passes the row to the shared stitching binder and the
 * frame helper, stores the image view on the model, and shows the selection markers. Selection
 * state lives on each item's photoItem and is shared across all rows. Tapping a point on an image
 * selects only that item and records the tap, and tapping the row background clears an existing
 * selection. Both redraw the whole list.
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

/**
 * The adapter's list is the stitching tool's dataList. modify is passed on to bindStitchingItem
 * and refresh is invoked by ImageSizeCheck, and both default to doing nothing.
 */
class LongStitchingHorizontalAdapter(
    val toolGatherModel: ToolGatherModel,
    val rootV: View,
    val modify: () -> Unit = {},
    val refresh: () -> Unit = {}
) : BaseUnRefreshAdapter<StitchingPhotoModel>(
    toolGatherModel.stitchingTool.dataList, R.layout.item_stitching_long_horizontal
) {

    override fun onBind(holder: MyViewHolder, position: Int, data: StitchingPhotoModel) {
        val itemView = holder.itemView
        // Kotlin's % keeps the sign, so 450 becomes 90 while -90 stays -90, which postRotate turns
        // in the opposite direction.
        val degree = data.rotateDegrees.toFloat() % 360
        // This adapter never changes hasLoaded, so when it is true the image is not reloaded and
        // only its size is checked after the view's next layout pass through post.
        if (!data.hasLoaded) {
            Glide.with(mContext)
                .asBitmap()
                .load(data.photoItem.path)
                .into(RotatedBitmapTarget(view = itemView, degrees = degree))
        } else {
            itemView.findViewById<SwZoomDragImageView>(R.id.iv_islh_ctx)
                .post(ImageSizeCheck(itemView, this, data, position, holder))
        }
        bindStitchingItem(
            mContext,
            toolGatherModel,
            data,
            position,
            rootV,
            this,
            modify,
            itemView.findViewById<SwZoomDragImageView>(R.id.iv_islh_ctx)
        )

        applyFrame(
            holder.absoluteAdapterPosition,
            toolGatherModel,
            itemView.findViewById<SwZoomDragImageView>(R.id.iv_islh_ctx),
            itemView.findViewById<ConstraintLayout>(R.id.cl_islh_img_root)
        )


        val ivCtx = itemView.findViewById<SwZoomDragImageView>(R.id.iv_islh_ctx)
        bindStitchingImage(data, ivCtx)
        // Rows are recycled, so this reference points to whichever row last bound this item.
        data.imageView = itemView.findViewById<SwZoomDragImageView>(R.id.iv_islh_ctx)

        val isSelected = data.photoItem.isSelected
        val selectedVisibility = if (isSelected) View.VISIBLE else View.GONE
        itemView.findViewById<View>(R.id.v_islh_sel).visibility = selectedVisibility
        itemView.findViewById<View>(R.id.v_islh_sel_top).visibility = selectedVisibility
        itemView.findViewById<View>(R.id.v_islh_sel_bottom).visibility = selectedVisibility

        itemView.findViewById<ConstraintLayout>(R.id.cl_islh_root)
            .setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View?) {
                    // Tapping the row of the item that is already selected changes nothing.
                    if (data.photoItem.isSelected) return
                    // Tapping outside the selected image clears the current selection
                    for (item in this@LongStitchingHorizontalAdapter.data) {
                        if (item.photoItem.isSelected) {
                            item.photoItem.isSelected = false
                            // The loop stops at the first selected item found and redraws every
                            // row, so at most one item is cleared per tap.
                            notifyDataSetChanged()
                            break
                        }
                    }
                }

            })
        itemView.findViewById<SwZoomDragImageView>(R.id.iv_islh_ctx)
            .apply {
                rootLayout = itemView.findViewById<ConstraintLayout>(R.id.cl_islh_root)
                pointClickListener = object : SwZoomDragImageView.OnPointClickListener {
                    override fun onPointClick(x: Float, y: Float) {
                        for (photoInfo in this@LongStitchingHorizontalAdapter.data) {
                            // Exactly the tapped item ends up selected. Every other item is
                            // deselected and its press point is reset to 0,0.
                            photoInfo.photoItem.isSelected = photoInfo == data
                            if (!photoInfo.photoItem.isSelected) {
                                photoInfo.pressX = 0
                                photoInfo.pressY = 0
                            } else {
                                // Coordinates are truncated toward zero, so a tap at 12.9 is
                                // stored as 12.
                                photoInfo.pressX = x.toInt()
                                photoInfo.pressY = y.toInt()

                                // absoluteAdapterPosition is read at tap time rather than bind
                                // time, so it reflects where the row is when the tap happens.
                                toolGatherModel.stitchingTool.selectedPos = holder.absoluteAdapterPosition
                                toolGatherModel.stitchingTool.fromClick = true

                            }
                        }
                        // The whole list is redrawn, because selection markers on other rows may
                        // also have changed.
                        notifyDataSetChanged()
                    }
                }
            }

        Logger.i("LongStitchingHorizontalAdapter  - data.path = ${data.photoItem.path}")

    }
}
