/*
 * Sets up the image-watermark studio screen, where a chosen picture is stamped onto every photo,
 * either once or tiled. studioCreate switches the shared waterMarkTool into image mode, hides the
 * text-only controls and wires seek bars that write transparency, rotation, size and density into
 * that tool and the live imgWaterView. switchImageShow pushes all stored settings back onto the
 * view whenever the single/fill mode or the density changes. preView later replays the watermark
 * onto each photo on a background thread through singleStick.
 */
package com.dormeza.talsazo.ui.water

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.RecyclerView
import app.base.common.listener.SeekBarProgressListener
import app.util.getColorRes as getResColor
import app.util.getDrawable as getResDrawable
import com.solraren.imagetool.picker.PhotoItem
import com.solraren.imagetool.picker.PicSelectActivity
import com.solraren.imagetool.picker.PickerConfig
import com.solraren.imagetool.widght.ImageViewTouch
import com.dormeza.talsazo.R
import com.dormeza.talsazo.ui.BaseStudioActivity
import org.jetbrains.anko.startActivity
import kotlin.concurrent.thread

/**
 * The fill flag lives here, and switchImageShow copies it into waterMarkTool; minImgSize is the
 * offset between size seek bar progress and the real watermark size.
 */
class ImageWaterMarkStudioActivity : BaseStudioActivity(R.layout.activity_studio_watermark) {

    var isFillMode = false
    var minImgSize = -80

    /**
     * Re-applies every stored watermark setting to imgWaterView, so the view matches the tool
     * after a mode or density change; if the view is null, only the controls are updated.
     */
    private fun switchImageShow() {
        toolGatherModel.waterMarkTool.isFill = isFillMode
        // The fill (tiled) mode is the one flagged as needing VIP, which matches the VIP icon set
        // on the fill button.
        isCurrentModeNeedVip = isFillMode
        findViewById<AppCompatSeekBar>(R.id.sb_asw_density).isEnabled = isFillMode
        toolGatherModel.waterMarkTool.imgWaterView?.run {
            tiled = toolGatherModel.waterMarkTool.isFill
            setRotate(toolGatherModel.waterMarkTool.waterRotate)
            tileDensity = toolGatherModel.waterMarkTool.waterDensity
            setSize(toolGatherModel.waterMarkTool.waterSize)
            setTransparent(toolGatherModel.waterMarkTool.waterTrans)
        }
        currentMode = (if (isFillMode) this@ImageWaterMarkStudioActivity.getString(R.string.base_fill) else this@ImageWaterMarkStudioActivity.getString(R.string.water_img_single))
        // The density caption and value are greyed out in single mode, as is the disabled density
        // seek bar.
        val workColor = if (isFillMode) getResColor(R.color.blackText) else getResColor(R.color.lightGray2)
        findViewById<TextView>(R.id.tv_asw_07).setTextColor(workColor)
        findViewById<TextView>(R.id.tv_asw_08).setTextColor(workColor)
        switchBottomTwoSection(!isFillMode, findViewById(R.id.btn_asw_free), findViewById(R.id.btn_asw_fill))
    }

    override fun studioCreate() {
        // Image mode must be set before any setting or preview runs, so the shared tool draws a
        // picture rather than text.
        toolGatherModel.waterMarkTool.isImageMode = true
        findViewById<ImageViewTouch>(R.id.ivt_icsc_main).visibility = View.GONE
        // When the picture changes, only the item at currentPos is refreshed in multiAdapter, with
        // a payload, rather than the whole list.
        picChangeListener = {
            multiAdapter.notifyItemChanged(currentPos, 2131231119)
        }
        findViewById<Button>(R.id.tv_asw_select).visibility = View.VISIBLE
        findViewById<AppCompatEditText>(R.id.et_asw_ctx).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_asw_12).text = getString(R.string.water_img_title)
        findViewById<TextView>(R.id.tv_asw_05).text = getString(R.string.water_img_size)
        findViewById<TextView>(R.id.btn_asw_free).text = getString(R.string.water_img_single)  // TextView title: btnFree
        findViewById<TextView>(R.id.tv_asw_00).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_asw_color_picker).visibility = View.GONE    // ImageView colorPicker
        findViewById<RecyclerView>(R.id.rv_asw_colors).visibility = View.GONE       // RecyclerView colors
        findViewById<TextView>(R.id.tv_asw_02).text = this@ImageWaterMarkStudioActivity.toolGatherModel.waterMarkTool.waterTrans.toString()
        findViewById<AppCompatSeekBar>(R.id.sb_asw_txt).progress = toolGatherModel.waterMarkTool.waterTrans
        findViewById<AppCompatSeekBar>(R.id.sb_asw_txt).setOnSeekBarChangeListener(SeekBarProgressListener { value ->  // SeekBar transparency
            this@ImageWaterMarkStudioActivity.toolGatherModel.waterMarkTool.imgWaterView?.setTransparent(value)
            findViewById<TextView>(R.id.tv_asw_02).text = value.toString()
            this@ImageWaterMarkStudioActivity.toolGatherModel.waterMarkTool.waterTrans = value
        })
        findViewById<TextView>(R.id.tv_asw_04).text = toolGatherModel.waterMarkTool.waterRotate.toString() + "°"
        // Progress is shifted down by 45, so progress 0 gives -45° and progress 45 gives 0°.
        findViewById<AppCompatSeekBar>(R.id.sb_asw_rotate).setOnSeekBarChangeListener(SeekBarProgressListener { rawProgress ->  // SeekBar rotateAngle
            val value = rawProgress - 45
            findViewById<TextView>(R.id.tv_asw_04).text = value.toString() + "°"
            this@ImageWaterMarkStudioActivity.toolGatherModel.waterMarkTool.imgWaterView?.setRotate(value)
            this@ImageWaterMarkStudioActivity.toolGatherModel.waterMarkTool.waterRotate = value
        })
        findViewById<TextView>(R.id.tv_asw_06).text = toolGatherModel.waterMarkTool.waterSize.toString()
        findViewById<AppCompatSeekBar>(R.id.sb_asw_size).max = 300
        // The stored size is turned into progress by subtracting minImgSize, so size 20 becomes
        // progress 100; with a max of 300, sizes run from -80 to 220.
        findViewById<AppCompatSeekBar>(R.id.sb_asw_size).progress = toolGatherModel.waterMarkTool.waterSize - minImgSize
        findViewById<AppCompatSeekBar>(R.id.sb_asw_size).setOnSeekBarChangeListener(SeekBarProgressListener { rawProgress ->  // SeekBar imageWaterSize
            val value = rawProgress + minImgSize
            findViewById<TextView>(R.id.tv_asw_06).text = value.toString()
            this@ImageWaterMarkStudioActivity.toolGatherModel.waterMarkTool.waterSize = value
            this@ImageWaterMarkStudioActivity.toolGatherModel.waterMarkTool.imgWaterView?.setSize(value)
        })
        findViewById<TextView>(R.id.tv_asw_08).text = toolGatherModel.waterMarkTool.waterDensity.toString()
        // Density is stored one above the seek bar progress, so progress 0 means density 1 and
        // density never drops below 1.
        findViewById<AppCompatSeekBar>(R.id.sb_asw_density).progress = toolGatherModel.waterMarkTool.waterDensity - 1
        findViewById<AppCompatSeekBar>(R.id.sb_asw_density).setOnSeekBarChangeListener(SeekBarProgressListener { value ->  // SeekBar tileDensity
            val realValue = value + 1
            this@ImageWaterMarkStudioActivity.toolGatherModel.waterMarkTool.waterDensity = realValue
            findViewById<TextView>(R.id.tv_asw_08).text = realValue.toString()
            // Density reaches the view only through switchImageShow, which also re-applies the
            // other settings.
            switchImageShow()
        })
        setVipIcon(findViewById(R.id.btn_asw_fill))  // btnFill vip icon

        findViewById<TextView>(R.id.btn_asw_free).setOnClickListener {
            isFillMode = false
            switchImageShow()
        }
        findViewById<TextView>(R.id.btn_asw_fill).setOnClickListener {
            isFillMode = true
            switchImageShow()
        }
        // Called once here so the buttons, labels and view start out matching the default single
        // mode.
        switchImageShow()
        findViewById<Button>(R.id.tv_asw_select).setOnClickListener {
            // Single selection is forced, which is why the listener below reads only the first
            // returned item.
            PickerConfig.setMultiSelect(false)
            startActivity<PicSelectActivity>()
            PickerConfig.mSelectFinishedListener = object : PickerConfig.SelectFinishedListener {
                override fun onSelectFinished(photoItem: ArrayList<PhotoItem>) {
                    this@ImageWaterMarkStudioActivity.toolGatherModel.waterMarkTool.imgWaterPhoto = photoItem[0]
                    multiAdapter.notifyItemChanged(currentPos, 2131231119)
                    // Once a picture is chosen, the select button is disabled and given the unable
                    // background, so it can't be picked again from this screen.
                    findViewById<Button>(R.id.tv_asw_select).isEnabled = false
                    findViewById<Button>(R.id.tv_asw_select).background = getResDrawable(R.drawable.shape_normal_btn_unable)
                }
            }
        }
    }

    /**
     * Each photo index is passed to singleStick with a drawing lambda that paints the image
     * watermark scaled by the given cutRatio; nothing is drawn when imgWaterView is null.
     */
    override fun preView() {
        try {
            // The loop runs off the main thread, so the calling code does not wait for it to
            // finish.
            thread {
                for (index in 0 until toolGatherModel.photoList.size) {
                    singleStick(index) { canvas, cutRatio ->
                        toolGatherModel.waterMarkTool.imgWaterView?.drawImageScaled(canvas, cutRatio)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
