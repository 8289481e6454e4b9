package com.dormeza.talsazo.model

import com.solraren.imagetool.picker.PhotoItem

/** One photo in a long stitch. */
class StitchingPhotoModel(var photoItem: PhotoItem)
