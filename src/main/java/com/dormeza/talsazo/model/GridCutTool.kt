package com.dormeza.talsazo.model

import com.solraren.frame.base.BaseModel

/** A grid to cut a photo into: its name, its icon and whether it is the chosen one. */
data class GridCutTool(
    var gridCutTypeName: String,
    var shapeRes: Int,
    var isSelected: Boolean = false
) : BaseModel()
