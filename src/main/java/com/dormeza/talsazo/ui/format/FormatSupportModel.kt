package com.dormeza.talsazo.ui.format

/** A format the conversion offers, and whether it is the chosen one. */
data class FormatSupportModel(val type: String, var isSelected: Boolean = false)
