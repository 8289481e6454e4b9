/*
 * Glide target that rotates the loaded bitmap by the given degrees, scales it by the factor from
 * DecimalUtils.getZoomScale, and shows the result in the iv_islh_ctx image view inside the given
 * row view.
 */
package com.dormeza.talsazo.ui.stitching

import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.View
import com.solraren.imagetool.widght.SwZoomDragImageView
import com.dormeza.talsazo.R
import app.util.DecimalUtils
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class RotatedBitmapTarget(
    private val view: View,
    private val degrees: Float
) : SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val matrix = Matrix().apply { postRotate(degrees) }
        val minScaleSize = DecimalUtils.getZoomScale(resource)
        // The scale is applied after the rotation in the same matrix, so a single filtered
        // createBitmap call produces the rotated and resized copy.
        matrix.postScale(minScaleSize, minScaleSize)
        val rotatedBitmap = Bitmap.createBitmap(
            resource, 0, 0,
            resource.width, resource.height, matrix, true
        )

        val ivCtx = view.findViewById<SwZoomDragImageView>(R.id.iv_islh_ctx)
        ivCtx.setImageBitmap(rotatedBitmap)
    }
}
