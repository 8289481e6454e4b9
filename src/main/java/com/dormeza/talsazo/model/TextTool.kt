/*
 * Holds the text stickers on a photo, which one is current, and the styles for the next one. The
 * action listener keeps the list, the current sticker and each sticker's focus frame in step.
 */
package com.dormeza.talsazo.model

import com.solraren.imagetool.widght.TextStickerView

/** The text stickers laid over a photo, the current one, and the styles a new one takes. */
class TextTool {
    var currentStickerView: TextStickerView? = null
    /**
     * Whether the next text should go to a new sticker.
     */
    var needNewText = false
    var currentText = ""
    var localEnableBottomLine = false
    var localEnableItalic = false
    var localEnableCenterLine = false
    var localEnableBold = false
    var localArrangeMode = 0
    /** Keeps the list and the current sticker in step with what the user does to a sticker. */
    var textActionListener: TextStickerView.ActionListener? = object : TextStickerView.ActionListener {
        override fun onDelete(view: TextStickerView) {
            // Removes the sticker from the list and clears current if it was the one deleted.
            textStickerViewLists.remove(view)
            if (currentStickerView == view) currentStickerView = null
        }

        override fun onEdit(view: TextStickerView) {
            // Editing makes the sticker current without changing the other stickers' focus.
            currentStickerView = view
        }

        override fun onSelected(view: TextStickerView) {
            currentStickerView = view
            // Only the current sticker shows its edit frame.
            textStickerViewLists.filter { it != view }.forEach { it.focused = false; it.invalidate() }
        }
    }
    val textStickerViewLists = arrayListOf<TextStickerView>()
}
