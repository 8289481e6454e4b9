/*
 * Posted to an item's image view once its bitmap is marked loaded, this runnable checks after
 * layout whether the view has a nonzero size.
 */
package com.dormeza.talsazo.ui.stitching

import android.view.View
import com.solraren.frame.base.MyViewHolder
import com.dormeza.talsazo.model.StitchingPhotoModel
import app.util.Logger
import kotlinx.android.synthetic.main.item_stitching_long_vertical.view.*

class ImageVisibilityChecker(private val view: View, private val adapter: LongStitchingVerticalAdapter, private val model: StitchingPhotoModel,
                             private val position: Int, private val holder: MyViewHolder) :
    Runnable {
    override fun run() {
        if (view.iv_isl_ctx.height > 0 && view.iv_isl_ctx.width > 0) {
        } else {
            Logger.logDebug("LongStitchingVerticalAdapter , 图片不可见，position = ${position}")
            // A zero width or height counts as not visible, and the adapter is asked to refresh.
            adapter.refresh()
        }
    }
}
