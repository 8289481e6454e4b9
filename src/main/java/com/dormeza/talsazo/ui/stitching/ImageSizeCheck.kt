/*
 * Runnable posted to a row's image view; when it runs, it checks whether that image view has a
 * width or height at or below zero, and if so logs the position and calls the adapter's refresh
 * callback.
 */
package com.dormeza.talsazo.ui.stitching

import android.view.View
import com.solraren.frame.base.MyViewHolder
import com.solraren.imagetool.widght.SwZoomDragImageView
import com.dormeza.talsazo.R
import com.dormeza.talsazo.model.StitchingPhotoModel
import app.util.Logger

class ImageSizeCheck(
    private val view: View,
    private val adapter: LongStitchingHorizontalAdapter,
    private val model: StitchingPhotoModel,
    private val position: Int,
    private val holder: MyViewHolder
) :
    Runnable {
    override fun run() {
        // A size of zero in either dimension is enough to trigger a refresh, so a 0×500 view
        // counts as having no size.
        if (view.findViewById<SwZoomDragImageView>(R.id.iv_islh_ctx).height <= 0 || view.findViewById<SwZoomDragImageView>(
                R.id.iv_islh_ctx
            ).width <= 0
        ) {
            Logger.i("LongStitchingHorizontalAdapter , 图片不可见，position = $position")
            adapter.refresh.invoke()
        }
    }
}
