package com.dormeza.talsazo.model

import com.solraren.imagetool.widght.TextStickerView

/** The text stickers laid over a photo, the current one, and the styles a new one takes. */
class TextTool {
    var currentStickerView: TextStickerView? = null
    var needNewText = false
    var currentText = ""
    var localEnableBottomLine = false
    var localEnableItalic = false
    var localEnableCenterLine = false
    var localEnableBold = false
    var localArrangeMode = 0
    var textActionListener: TextStickerView.ActionListener? = null
    val textStickerViewLists = arrayListOf<TextStickerView>()
}
