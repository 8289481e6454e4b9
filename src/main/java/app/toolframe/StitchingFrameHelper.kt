/*
 * Frames one image within a stitched strip at the given index. The root gets the frame color, each
 * image after the first is set apart from the one before by an inner margin, and the outer border
 * is padding on the root. Vertical stitching puts these on top and bottom, horizontal on left and
 * right.
 */
package app.toolframe

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.dormeza.talsazo.model.ToolGatherModel

fun applyFrame(index: Int, toolGatherModel: ToolGatherModel, iv: View, ivRoot: ViewGroup) {
    //frame
    ivRoot.setBackgroundColor(toolGatherModel.stitchingTool.frameColor)

    val params = iv.layoutParams as ConstraintLayout.LayoutParams
    val frameSize = toolGatherModel.stitchingTool.framePXIn
    val frameSizeOut = toolGatherModel.stitchingTool.framePXOut

    //iv in
    var marginLeft = 0
    var marginTop = 0
    var marginRight = 0
    var marginBottom = 0
    // stitching type 1 is vertical, every other type is horizontal
    val isVertical = toolGatherModel.stitchingTool.stitchingType == 1
    // Index 0 gets no inner margin, so with frameSize 10 and three images, only images 1 and 2 get
    // a 10px gap.
    if (frameSize > 0 && index > 0) {
        if (isVertical) {
            marginTop = frameSize
        } else {
            marginLeft = frameSize
        }
    }
    params.setMargins(marginLeft, marginTop, marginRight, marginBottom)
    iv.layoutParams = params

    //iv out
    var paddingStart = 0
    var paddingEnd = 0
    if (frameSizeOut > 0) {
        if (index == 0) {
            paddingStart = frameSizeOut
        }
        // A one-image list matches both checks, so it gets the outer size at both ends.
        if (index == toolGatherModel.stitchingTool.dataList.size - 1) {
            paddingEnd = frameSizeOut
        }
    }
    if (isVertical) {
        ivRoot.setPadding(frameSizeOut, paddingStart, frameSizeOut, paddingEnd)
    } else {
        ivRoot.setPadding(paddingStart, frameSizeOut, paddingEnd, frameSizeOut)
    }
}
