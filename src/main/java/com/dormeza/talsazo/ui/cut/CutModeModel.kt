package com.dormeza.talsazo.ui.cut

import com.solraren.frame.base.BaseModel

/** A crop entry: a ratio (original, free or fixed) or an exact size in pixels. */
data class CutModeModel(
    var mode: String,
    var ratio: Float,
    var isSelected: Boolean = false,
    var widthPx: Int = 0,
    var heightPx: Int = 0
) : BaseModel()
