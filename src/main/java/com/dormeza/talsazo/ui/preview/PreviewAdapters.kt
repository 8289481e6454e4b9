/*
 * Two RecyclerView adapters for the preview screen. One pages through the result images, loading
 * each from the temporary image folder by file name. The other lists further tools by title. Both
 * pass taps back through the lambda the caller gives: the image list by position, the tool list by
 * its model.
 */
package com.dormeza.talsazo.ui.preview

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.dormeza.talsazo.R
import com.dormeza.talsazo.ui.tools.ToolItemModel
import com.solraren.frame.base.BaseRvAdapter
import com.solraren.imagetool.picker.PhotoItem
import com.solraren.imagetool.util.getTempImgSavedDir

/** The results, one page each; a tap opens one full screen. */
class PreviewMutiAdapter(list: List<PhotoItem>, private val onClick: (Int) -> Unit) :
    BaseRvAdapter<PhotoItem>(list, R.layout.item_preview_muti) {
    override fun onBind(holderView: View, position: Int, item: PhotoItem) {
        val image = holderView.findViewById<ImageView>(R.id.iv_ipm_img)
        // The file is looked up by name in the temp folder, the same folder the share and
        // full-screen code read from.
        Glide.with(mContext).load("${getTempImgSavedDir()?.absolutePath}/${item.fileName}").into(image)
        // The bound position is passed, so the caller can index its own list in the same order as
        // this adapter.
        image.setOnClickListener { onClick(position) }
    }
}

/** The "more tools" grid. */
class PreviewAdapterNew(list: List<ToolItemModel>, private val onClick: (ToolItemModel) -> Unit) :
    BaseRvAdapter<ToolItemModel>(list, R.layout.item_preview_tool) {
    override fun onBind(holderView: View, position: Int, item: ToolItemModel) {
        val title = holderView.findViewById<TextView>(R.id.tv_ipt_title)
        title.text = item.title
        title.setOnClickListener { onClick(item) }
    }
}
