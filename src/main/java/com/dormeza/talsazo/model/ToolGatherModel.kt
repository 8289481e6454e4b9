/*
 * Gathers one studio screen's photos, layout sizes and each tool's state in one object.
 */
package com.dormeza.talsazo.model

import com.solraren.imagetool.picker.PhotoItem

/**
 * Everything a studio screen edits: its photos, the shown page and layout size, and the state of
 * each tool that the shared adapter lays over the photos.
 */
class ToolGatherModel {
    var photoList: ArrayList<PhotoItem> = arrayListOf()
    var toolType = 0
    var toolName = ""
    /**
     * Index into photoList of the page shown.
     */
    var currentShowPos = 0
    var maxLayoutWidth = 0
    var maxLayoutHeight = 0

    var cutTool = CutTool()
    var rotateTool = RotateTool()
    var waterMarkTool = WaterMarkTool()
    var textTool = TextTool()
    var stitchingTool = StitchingTool()
    /**
     * Null until a grid is chosen.
     */
    var gridCutTool: GridCutTool? = null
}
