/*
 * Holds the long-stitching settings and the shared list of photo models that the rows read.
 */
package com.dormeza.talsazo.model

import android.graphics.Color

/**
 * The long-stitching state: the photos being stitched, the direction (stitchingType 1 is
 * vertical, any other horizontal), the gap between photos (framePXIn), the outer frame
 * (framePXOut) and their colour, and the photo last tapped in the strip (selectedPos, with
 * fromClick telling that the strip chose it).
 */
class StitchingTool {
    var dataList: ArrayList<StitchingPhotoModel> = arrayListOf()
    var stitchingType = 1
    var framePXIn = 0
    var framePXOut = 0
    var frameColor = Color.WHITE
    /**
     * -1 means no photo is selected.
     */
    var selectedPos = -1
    var fromClick = false
}
