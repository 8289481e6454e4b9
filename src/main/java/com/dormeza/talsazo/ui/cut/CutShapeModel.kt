package com.dormeza.talsazo.ui.cut

import com.solraren.frame.base.BaseModel

/** A crop shape: its icon, the mask that cuts it and the cover shown over the photo. */
data class CutShapeModel(
    var title: String,
    var shapeRes: Int,
    var maskRes: Int,
    var coverRes: Int,
    var isSelected: Boolean = false
) : BaseModel()
