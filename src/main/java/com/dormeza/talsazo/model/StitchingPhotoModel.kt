/*
 * Holds per-photo state for the long stitch, so a row keeps its turn, zoom and drag when it is
 * rebuilt.
 */
package com.dormeza.talsazo.model

import android.graphics.Matrix
import com.solraren.imagetool.picker.PhotoItem
import com.solraren.imagetool.widght.SwZoomDragImageView

/**
 * One photo in a long stitch: its turn on top of the photo's own orientation, whether its row
 * already holds the image, the zoom and drag it was left at, the view showing it and the point
 * last pressed on it.
 */
class StitchingPhotoModel(var photoItem: PhotoItem) {
    var rotateDegrees = 0
    /**
     * Stays false until the row has shown its image once.
     */
    var hasLoaded = false
    /**
     * Null until the view's zoom and drag are saved.
     */
    var lastMatrix: Matrix? = null
    var imageView: SwZoomDragImageView? = null
    var pressX = 0
    var pressY = 0
}
