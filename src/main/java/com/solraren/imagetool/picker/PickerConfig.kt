/*
 * Process-wide settings shared with PicSelectActivity, which reads multiSelect when it launches
 * the picker and calls the listener with the picked photos.
 */
package com.solraren.imagetool.picker

/** How the photo picker runs next, and who gets the photos it picks. */
object PickerConfig {
    var multiSelect = true
        private set

    @JvmField
    var mSelectFinishedListener: SelectFinishedListener? = null

    fun setMultiSelect(multi: Boolean) {
        multiSelect = multi
    }

    interface SelectFinishedListener {
        fun onSelectFinished(photoItem: ArrayList<PhotoItem>)
    }
}
