/*
 * Handles the left-arrow tap in the multi-photo preview. It steps back the page index it shares
 * with the other listeners, scrolls the image list there and refreshes the info line.
 */
package com.dormeza.talsazo.ui.preview

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.solraren.imagetool.picker.PhotoItem
import com.dormeza.talsazo.R
import com.dormeza.talsazo.model.StudioMaterial
import kotlin.jvm.internal.Ref

class PreviousClickListener ( private val index: Ref.IntRef,
    val activity: PreviewActivity,
    private val size: Int,
    private val isMuti: Boolean,
    private val photos: ArrayList<PhotoItem>,
    private val material: StudioMaterial?,
    private val succTips: String?
) : View.OnClickListener{

    override fun onClick(v: View?) {
        index.element--
        if (index.element <0) index.element = 0
        activity.findViewById<RecyclerView>(R.id.rv_ap_img).scrollToPosition(index.element)
        activity.initExtInf(photos[index.element])
    }
}
