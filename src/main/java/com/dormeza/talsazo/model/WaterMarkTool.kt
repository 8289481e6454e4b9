/*
 * Holds the watermark studio's mode, sources, views and layout values.
 */
package com.dormeza.talsazo.model

import com.solraren.imagetool.picker.PhotoItem
import com.solraren.imagetool.widght.ImageWaterView
import com.solraren.imagetool.widght.TextWaterView

/** The watermark studio's state: image or text mode, the watermark and how it is laid. */
class WaterMarkTool {
    var isImageMode = true
    var imgWaterPhoto: PhotoItem? = null
    var imgWaterView: ImageWaterView? = null
    var txtWaterView: TextWaterView? = null
    var isFill = false
    /**
     * Rotation, transparency and density start at ImageWaterView's defaults.
     */
    var waterRotate = ImageWaterView.DEFAULT_ROTATION
    var waterTrans = ImageWaterView.DEFAULT_TRANSPARENCY
    var waterDensity = ImageWaterView.DEFAULT_DENSITY
    /**
     * 0 until a size is chosen.
     */
    var waterSize = 0
}
