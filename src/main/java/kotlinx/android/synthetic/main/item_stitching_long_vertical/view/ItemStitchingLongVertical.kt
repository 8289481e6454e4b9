package kotlinx.android.synthetic.main.item_stitching_long_vertical.view

import android.view.View
import com.dormeza.talsazo.R
import com.solraren.imagetool.widght.SwZoomDragImageView

/** The views of item_stitching_long_vertical that its callers read off a row. */
val View.iv_isl_ctx: SwZoomDragImageView
    get() = findViewById(R.id.iv_isl_ctx)
