/*
 * Lets the user pick one of two picture quality options and stores the choice as a long under the
 * local key "picture_saved_quality". The activity builds the options, checks the one whose id
 * matches the saved value (985 if none is saved), and passes the same list to the adapter. Each
 * click in the adapter rewrites the check flags on that list, redraws and saves the clicked id.
 */
package com.dormeza.talsazo.ui.me.setting

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.getLocalLong
import app.util.putLocalLong
import com.solraren.frame.base.BaseLayoutActivity
import com.solraren.frame.base.BaseRvAdapter
import com.dormeza.talsazo.R
import kotlinx.android.synthetic.main.activity_picture_quality.*
import kotlinx.android.synthetic.main.item_picture_quality.view.*

/***
 * @Description 硬存设置
 */
class PictureQualityActivity : BaseLayoutActivity(R.layout.activity_picture_quality, R.string.setting_picture_quality) {

    val list: MutableList<PictureQuality> = mutableListOf()

    override fun create() {
        // 硬存
        list.add(PictureQuality(985L, getString(R.string.pic_quality_ultra), false))
        list.add(PictureQuality(211L, getString(R.string.pic_quality_hd), false))

        // If the stored value matches neither id, no row starts checked.
        val savedQuality = getLocalLong("picture_saved_quality", 985L)
        list.forEach {
            it.isCheck = it.id == savedQuality
        }
        rv_apq.layoutManager = LinearLayoutManager(this)
        rv_apq.adapter = PictureQualityAdapter(list)

    }

    /* 设置的选择项数据结构
    * @param id 标志
    * @param txt 显示文本
    * @param isCheck 是否选中
    * */
    data class PictureQuality(val id: Long = 0, val txt: String = "", var isCheck: Boolean = false)

    class PictureQualityAdapter(list: MutableList<PictureQuality>) :
        BaseRvAdapter<PictureQuality>(list, R.layout.item_picture_quality) {
        override fun onBind(holderView: View, position: Int, item: PictureQuality) {
            holderView.tv_ipq.text = item.txt
            if (position == 0)
                holderView.v_ipq_line.visibility = View.GONE
            // Both branches set the tick, so a reused row shows the item's current state.
            if (item.isCheck)
                holderView.iv_ipq_check.visibility = View.VISIBLE
            else
                holderView.iv_ipq_check.visibility = View.GONE
            holderView.item_pq.setOnClickListener {
                // 单选：只选中点击的项，并保存其标志
                data.forEach {
                    // Data-class equality compares every field, and the two ids differ, so only
                    // the clicked row stays checked.
                    it.isCheck = it == item
                }
                // A full redraw is needed so the previously checked row also hides its tick.
                notifyDataSetChanged()
                putLocalLong("picture_saved_quality", item.id)
            }
        }
    }

}
