package com.dormeza.talsazo.model

/** The long-stitching state: the photos being stitched. */
class StitchingTool {
    var dataList: ArrayList<StitchingPhotoModel> = arrayListOf()
}
