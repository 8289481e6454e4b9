/*
 * Glide target for one stitching item that rotates the decoded bitmap by the item's rotation,
 * scales it by a zoom factor and shows the new bitmap in the item's image view.
 */
package com.dormeza.talsazo.ui.stitching

import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.View
import app.util.DecimalUtils
import app.util.Logger
import com.solraren.frame.base.MyViewHolder
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.dormeza.talsazo.model.StitchingPhotoModel
import kotlinx.android.synthetic.main.item_stitching_long_vertical.view.*

class ItemBitmapTarget(
    private val view: View, private val rotation: Float,
    private val adapter: LongStitchingVerticalAdapter, private val model: StitchingPhotoModel,
    private val position: Int, private val holder: MyViewHolder
) :
    SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val matrix: Matrix = Matrix()
        matrix.postRotate(rotation)

        val scale: Float = DecimalUtils.getZoomScale(resource)
        matrix.postScale(scale, scale)
        // With post-concatenation, rotation runs before scaling, so at 90 degrees a 400×300 source
        // comes out about 300×400 times the scale.
        val bmp: Bitmap = Bitmap.createBitmap(resource, 0, 0, resource.width, resource.height, matrix, true)
        view.iv_isl_ctx.setImageBitmap(bmp)

        // A current scale of 1 only triggers a log line.
        if(view.iv_isl_ctx.currentScale == 1f) {
            Logger.logDebug("LongStitchingVerticalAdapter , matrix 重覆盖，data.lastMatrix = ${model.lastMatrix} ")
        }
    }
}
