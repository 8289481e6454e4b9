/*
 * Puts back a stitching row's saved zoom matrix when the row is bound again.
 */
package com.dormeza.talsazo.ui.stitching

import com.dormeza.talsazo.model.StitchingPhotoModel
import com.solraren.imagetool.widght.SwZoomDragImageView

/**
 * A row bound again keeps its image, so the photo gets back the zoom and drag it was left at;
 * from here on the photo counts as loaded, and later binds only check that it shows.
 */
fun bindStitchingImage(data: StitchingPhotoModel, iv: SwZoomDragImageView) {
    // The first bind only sets the flag, so a fresh image keeps its default fit. A null lastMatrix
    // leaves the current matrix.
    if (data.hasLoaded && iv.drawable != null) {
        data.lastMatrix?.let { iv.imageMatrix = it }
    }
    data.hasLoaded = true
}
