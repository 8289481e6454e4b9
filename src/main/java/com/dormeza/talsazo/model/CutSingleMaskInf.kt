package com.dormeza.talsazo.model

import android.graphics.RectF

/** One photo's crop: its frame as fractions of the photo, the dragged ratio and save details. */
class CutSingleMaskInf(var index: Int = 0) {
    var nowPercentInf = RectF(0f, 0f, 1f, 1f)
    var freeRatio = 0f
    var oriExtendName = ""
    var needResizePx = false
}
