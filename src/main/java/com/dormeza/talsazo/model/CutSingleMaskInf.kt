/*
 * Holds one photo's crop settings: its index, its frame as fractions, the free ratio and save
 * details.
 */
package com.dormeza.talsazo.model

import android.graphics.RectF

/** One photo's crop: its frame as fractions of the photo, the dragged ratio and save details. */
class CutSingleMaskInf(var index: Int = 0) {
    // Negative fields: no frame stored yet, so the crop view and the cut use their default frame.
    var nowPercentInf = RectF(-1f, -1f, -1f, -1f)
    /**
     * 0 means no free ratio has been dragged yet.
     */
    var freeRatio = 0f
    var oriExtendName = ""
    var needResizePx = false
}
