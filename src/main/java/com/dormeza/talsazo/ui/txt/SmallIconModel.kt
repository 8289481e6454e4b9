package com.dormeza.talsazo.ui.txt

/** An icon of the text tools' icon row and whether it is chosen. */
data class SmallIconModel(var iconRes: Int, var isSelected: Boolean = false)
