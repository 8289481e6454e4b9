package com.dormeza.talsazo.model

import app.constants.AppConstants.getFirstValue
import app.constants.AppConstants.getThirdValue
import com.solraren.frame.base.BaseModel
import com.dormeza.talsazo.ui.cut.CutModeModel
import com.dormeza.talsazo.ui.cut.CutShapeModel
import java.util.HashMap

/**
 * 裁剪相关
 */
data class CutTool(
    var selectMode: Int = getFirstValue(), //选择的类型
    var currentCutModeModel: CutModeModel? = null,// 当前剪裁的比例
    var currentShapeModel: CutShapeModel? = null,//当前形状的model
    var cutMaskInfGroup: HashMap<String, CutSingleMaskInf> = hashMapOf(),//蒙版
    var globalCutMaskInf: CutSingleMaskInf = CutSingleMaskInf()
) : BaseModel() {

    //获取是否为形状剪裁
    fun isShapeCut() = selectMode == getThirdValue()
}
