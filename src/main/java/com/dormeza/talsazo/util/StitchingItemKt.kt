/*
 * Lays out one row of the long-stitching list and hooks its image view's matrix changes into the
 * row's model.
 */
package com.dormeza.talsazo.util

import android.content.Context
import android.graphics.Matrix
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.Logger
import com.dormeza.talsazo.model.StitchingPhotoModel
import com.dormeza.talsazo.model.ToolGatherModel
import com.solraren.imagetool.widght.SwZoomDragImageView
import kotlin.math.abs

/**
 * Sizes a long-stitching row's photo to the strip and ties its gestures to the studio. In a
 * vertical strip (stitchingType 1) the photo is as wide as rootV less the outer frame on both
 * sides and as high as its ratio gives; in a horizontal strip it is as high as rootV less the
 * outer frames and as wide as its ratio gives. A photo turned a quarter shows its sides swapped.
 * Before rootV is laid out the photo gets no size, which the rows' size check finds after layout;
 * a photo whose size is unknown takes its image's size. A zoom or drag of the photo is kept in
 * lastMatrix and reported through modify.
 */
fun bindStitchingItem(
    context: Context,
    toolGatherModel: ToolGatherModel,
    data: StitchingPhotoModel,
    position: Int,
    rootV: View,
    adapter: RecyclerView.Adapter<*>,
    modify: () -> Unit,
    iv: SwZoomDragImageView
) {
    val tool = toolGatherModel.stitchingTool
    // The remainder keeps the sign of rotateDegrees, so abs makes 90, 270 and -90 count as a
    // quarter turn; 0 and 180 do not.
    val quarter = abs(data.rotateDegrees % 180) == 90
    val photoW = if (quarter) data.photoItem.height else data.photoItem.width
    val photoH = if (quarter) data.photoItem.width else data.photoItem.height
    val params = iv.layoutParams
    if (photoW <= 0 || photoH <= 0) {
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
    } else if (tool.stitchingType == 1) {
        params.width = (rootV.width - tool.framePXOut * 2).coerceAtLeast(0)
        // Long arithmetic keeps the product from overflowing Int before the divide. For a
        // 4000×3000 photo at width 1000, the height is 1000×3000/4000 = 750.
        params.height = (params.width.toLong() * photoH / photoW).toInt()
    } else {
        params.height = (rootV.height - tool.framePXOut * 2).coerceAtLeast(0)
        // The same in the other direction: for a 4000×3000 photo at height 600, the width is
        // 600×4000/3000 = 800.
        params.width = (params.height.toLong() * photoW / photoH).toInt()
    }
    // Assigning layoutParams again makes the view request a new layout at the new size.
    iv.layoutParams = params
    iv.matrixChangeListener = SwZoomDragImageView.OnMatrixChangeListener { matrix ->
        data.lastMatrix = Matrix(matrix)
        modify()
    }
    Logger.logDebug("bindStitchingItem , position = $position , size = ${params.width}x${params.height}")
}
