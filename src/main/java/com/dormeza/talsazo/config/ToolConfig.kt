/*
 * Lists the tools the home screen offers, each as a title and a type code, and keeps the usage
 * count. One lazy instance is shared.
 */
package com.dormeza.talsazo.config

import app.util.getStringRes
import com.dormeza.talsazo.R
import com.dormeza.talsazo.ui.tools.ToolItemModel

/**
 * The tools the app offers, each with the tool type that BaseStudioActivity and
 * BaseMultiAdapter treat it by, and the usage count last read from the server.
 */
class ToolConfig private constructor() {

    /**
     * Mutable and shared through instance, so every screen sees the last count written.
     */
    var usageCount = 0L

    /**
     * Built on first access, so the string resources are read only then; the list order is the
     * home screen's row order.
     */
    val tools: List<ToolItemModel> by lazy {
        listOf(
            ToolItemModel(getStringRes(R.string.tool_cut), TOOL_CUT),
            ToolItemModel(getStringRes(R.string.tool_format), TOOL_FORMAT),
            ToolItemModel(getStringRes(R.string.tool_resize), TOOL_RESIZE),
            ToolItemModel(getStringRes(R.string.tool_rotate), TOOL_ROTATE),
            ToolItemModel(getStringRes(R.string.tool_image_water), TOOL_IMAGE_WATER)
        )
    }

    companion object {
        const val TOOL_RESIZE = 1
        const val TOOL_FORMAT = 4
        const val TOOL_CUT = 5
        const val TOOL_ROTATE = 6
        const val TOOL_IMAGE_WATER = 9
        /**
         * The two stitching types are not in the tools list above.
         */
        const val TOOL_STITCHING_V = 10
        const val TOOL_STITCHING_H = 11

        @JvmStatic
        val instance: ToolConfig by lazy { ToolConfig() }
    }
}
