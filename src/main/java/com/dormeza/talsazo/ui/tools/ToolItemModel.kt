package com.dormeza.talsazo.ui.tools

/** One tool of the home screen: its name and the tool type its studio works by. */
data class ToolItemModel(val title: String, val type: Int)
