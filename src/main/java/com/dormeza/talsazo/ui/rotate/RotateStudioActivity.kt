/*
 * Lets the user turn photos in 90° steps, turn them by a fine angle from a ruler, and mirror them
 * horizontally or vertically, then renders and saves each photo in the list with those settings.
 * The controls only write into the shared toolGatherModel.rotateTool (clockDegrees,
 * preciseDegrees, isTurnH, isTurnV), set isModify and ask multiAdapter to redraw the current item.
 * preView runs singleRotate for every photo on a background thread. singleRotate decodes the file
 * and builds the turned bitmap through getResultBitmap. When clockDegrees is 90 or 270 it adds a
 * second pass for the fine angle, then saves and reports through processResult.
 */
package com.dormeza.talsazo.ui.rotate

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import app.util.Logger
import app.util.getColorRes
import com.solraren.frame.util.dp2px
import com.solraren.frame.widget.ruler.DecimalScaleRulerView
import com.solraren.imagetool.picker.PhotoItem
import com.solraren.imagetool.util.rotateBitmapByDegree
import com.solraren.imagetool.util.getRename
import com.solraren.imagetool.util.saveIMBitmap
import com.solraren.imagetool.util.setTint
import com.solraren.imagetool.widght.RotateImageView
import com.dormeza.talsazo.R
import com.dormeza.talsazo.ui.BaseStudioActivity
import kotlinx.android.synthetic.main.activity_studio_rotate.*
import kotlin.concurrent.thread

/**
 * 自由旋转
 */
class RotateStudioActivity : BaseStudioActivity(R.layout.activity_studio_rotate) {

    /**
     * Every photo reads the same rotateTool, so the settings made here apply to all photos, not
     * only the one shown; each control has a text view and an icon view that call the same method.
     */
    override fun studioCreate() {
        val tool = toolGatherModel.rotateTool

        picChangeListener = { multiAdapter.notifyItemChanged(currentPos, 2131231119) }

        srv_asr_ratio.initTextColor(this, R.color.blackText) // 设置尺子上显示的数字的颜色
        srv_asr_ratio.initScaleSize(dp2px(12f), dp2px(25f), dp2px(25f), dp2px(14f), dp2px(5f), dp2px(11f)) // 设置刻度线的宽度、高度等信息
        srv_asr_ratio.initValue(0f, -45f, 45f, 10) //设置刻度尺最大、最小刻度、以及值之间的距离
        // The ruler value is stored as is and may be negative; singleRotate maps it into 0 until
        // 360 before use.
        srv_asr_ratio.setValueChangeListener { degrees -> // 角度变化回调
            tool.preciseDegrees = degrees
            multiAdapter.notifyItemChanged(currentPos, 2131231119)
            isModify = true
        }

        tv_asr_anti_clock.setOnClickListener {
            antiClock90()
        }
        iv_asr_anti_clock.setOnClickListener {
            antiClock90()
        }
        tv_asr_clock.setOnClickListener {
            clock90()
        }
        iv_asr_clock.setOnClickListener {
            clock90()
        }
        tv_asr_h.setOnClickListener {
            turnOver180H()
        }
        iv_asr_h.setOnClickListener {
            turnOver180H()
        }
        tv_asr_v.setOnClickListener {
            turnOver180V()
        }
        iv_asr_v.setOnClickListener {
            turnOver180V()
        }
    }

    override fun preView() {
        // The loop goes through the photos in list order, and a failure only ends singleRotate for
        // that photo, so the remaining photos are still processed.
        thread {
            for (i in 0 until toolGatherModel.photoList.size) {
                singleRotate(toolGatherModel.photoList[i])
            }
        }
    }

    /**
     * Keeps clockDegrees among 0, 90, 180 and 270: from 270 the sum is 360, and 360 % 360 gives 0.
     */
    private fun clock90() {
        toolGatherModel.rotateTool.clockDegrees =
            (toolGatherModel.rotateTool.clockDegrees + 90) % 360
        if (toolGatherModel.rotateTool.clockDegrees < 0) {
            toolGatherModel.rotateTool.clockDegrees =
                toolGatherModel.rotateTool.clockDegrees + 360
        }//防止变负数
        multiAdapter.notifyItemChanged(currentPos, 2131231119)
        isModify = true
    }

    /**
     * From 0, (0 - 90) % 360 is -90 because Kotlin's % keeps the sign of the dividend, so the
     * check below adds 360 and gives 270.
     */
    private fun antiClock90() {
        toolGatherModel.rotateTool.clockDegrees =
            (toolGatherModel.rotateTool.clockDegrees - 90) % 360
        if (toolGatherModel.rotateTool.clockDegrees < 0) { //防止到负数，所以加360
            toolGatherModel.rotateTool.clockDegrees =
                toolGatherModel.rotateTool.clockDegrees + 360
        }
        multiAdapter.notifyItemChanged(currentPos, 2131231119)
        isModify = true
    }
    
    private fun turnOver180H() {
        // The colour is chosen from the state before the toggle, so switching on paints icon and
        // text red and switching off restores blackText; the flag is flipped afterwards.
        val color = if (toolGatherModel.rotateTool.isTurnH) R.color.blackText else R.color.red
        setTint(iv_asr_h, R.mipmap.shuiping, color)
        tv_asr_h.setTextColor(getColorRes(color))
        toolGatherModel.rotateTool.isTurnH = !toolGatherModel.rotateTool.isTurnH
        isModify = true
        multiAdapter.notifyItemChanged(currentPos, 2131231119)
    }

    private fun turnOver180V() {
        val color = if (toolGatherModel.rotateTool.isTurnV) R.color.blackText else R.color.red
        setTint(iv_asr_v, R.mipmap.chuizhi, color)
        tv_asr_v.setTextColor(getColorRes(color))
        toolGatherModel.rotateTool.isTurnV = !toolGatherModel.rotateTool.isTurnV
        isModify = true
        multiAdapter.notifyItemChanged(currentPos, 2131231119)
    }

    /**
     * 执行一次旋转并保存
     */
    private fun singleRotate(item: PhotoItem) {
        // The rename is set before decoding, so a photo that later fails still has it; the decoded
        // image is first turned by the photo's stored orientation.
        item.setRename(getRename(item))
        // A null bitmap ends this photo as failed, without saving.
        val bitmap = rotateBitmapByDegree(BitmapFactory.decodeFile(item.getPath()), item.getOrientation())
            ?: return processResult(false)

        // Example: -30 % 360 is -30, so preciseAngle becomes 330, while 30 stays 30; the angle
        // then lies in 0 until 360.
        val preciseDegrees = toolGatherModel.rotateTool.preciseDegrees % 360
        // 防止角度为负数
        val preciseAngle: Float = if (preciseDegrees < 0) {
            preciseDegrees + 360
        } else {
            preciseDegrees
        }
        val scale = RotateImageView.computeScale(
            preciseAngle, bitmap.width.toFloat(), bitmap.height.toFloat()
        )
        var finaBitmap = getResultBitmap(bitmap, item, preciseAngle, scale) ?: return processResult(false)
        // Above 5000 px on either side RGB_565 is used, which takes 2 bytes per pixel instead of 4
        // and has no alpha.
        val config = if (finaBitmap.width <= 5000 && finaBitmap.height <= 5000) {
            Bitmap.Config.ARGB_8888
        } else {
            Bitmap.Config.RGB_565
        }
        val newBitmap = Bitmap.createBitmap(finaBitmap.width, finaBitmap.height, config)
        // At 90 or 270, getResultBitmap draws only clockDegrees and the mirrors, so the fine angle
        // is applied here as a second pass about the centre, scaled by scale squared.
        if (isNeedExchangeWH()) {
            val squaredScale = scale * scale
            val canvas = Canvas(newBitmap)
            val matrix = Matrix()
            // 只翻转一个方向时，角度取反
            val realAngle = if (
                (toolGatherModel.rotateTool.isTurnH && !toolGatherModel.rotateTool.isTurnV)
                || (toolGatherModel.rotateTool.isTurnV && !toolGatherModel.rotateTool.isTurnH)) {
                // With exactly one mirror the image is reversed, so the fine angle must run the
                // other way, e.g. 30 becomes 330; with both mirrors or none it is used unchanged.
                360f - preciseAngle
            } else {
                preciseAngle
            }
            matrix.setScale(
                squaredScale,
                squaredScale,
                finaBitmap.width / 2f,
                finaBitmap.height / 2f
            )
            matrix.postRotate(realAngle, finaBitmap.width / 2f, finaBitmap.height / 2f)
            canvas.drawBitmap(finaBitmap, matrix, null)
            finaBitmap.recycle()
            finaBitmap = newBitmap
        }
        val saved = saveIMBitmap(finaBitmap, item)
        // Saved or not, this photo's bitmaps are no longer needed.
        bitmap.recycle()
        finaBitmap.recycle()
        newBitmap.recycle()
        processResult(saved)
    }

    /**
     * 获取旋转后的bitmap
     * @param bitmap 原始bitmap
     * @return final bitmap
     */
    private fun getResultBitmap(
        bitmap: Bitmap?,
        item: PhotoItem,
        preciseAngle: Float,
        scale: Float
    ): Bitmap? {
        // Draws the whole source into a new ARGB_8888 bitmap in one drawBitmap call after stacking
        // canvas scale, rotation about the centre and mirror transforms; at 90 or 270 the output
        // size swaps, e.g. 4000x3000 becomes 3000x4000.
        Logger.logDebug("getResultBitmap start")
        if (bitmap == null) {
            Logger.logDebug("getResultBitmap end")
            return bitmap
        }
        var destinationRect: Rect?
        val srcRect: Rect
        val displayBitmap: Bitmap
        // 90°、270°的时候，需要交互宽高，并进行缩放操作
        val needExchangeWH = isNeedExchangeWH()

        var viewWidth = bitmap.width
        var viewHeight = bitmap.height
        val scaleX: Float
        val scaleY: Float
        if (needExchangeWH) {
            viewWidth = bitmap.height
            viewHeight = bitmap.width
            val inverseScale = 1F / scale
            // The photo is drawn into a rect with width and height swapped and then turned, so with
            // width 4000, height 3000 and scale 1, scaleX is 0.75 and scaleY about 1.333.
            scaleX = item.getHeight() / item.getWidth().toFloat() * inverseScale
            scaleY = item.getWidth() / item.getHeight().toFloat() * inverseScale
            Logger.logDebug("getResultBitmap needExchangeWH:  scaleX = $scaleX , scaleY = $scaleY")
        } else {
            // Without a swap both axes share one scale, and the fine angle is added to
            // clockDegrees in the rotation below.
            scaleX = scale
            scaleY = scale
        }

        displayBitmap = Bitmap.createBitmap(
            viewWidth,
            viewHeight,
            Bitmap.Config.ARGB_8888
        )

        destinationRect = Rect(
            0, 0, bitmap.width, bitmap.height
        )

        srcRect = Rect(
            0, 0, bitmap.width, bitmap.height
        )

        val rotate = if (needExchangeWH) {
            // The source is stretched into the swapped rect: for 4000x3000 x is stretched by 0.75
            // and y by 4/3. The quarter turn swaps the axes, and scaleX 0.75 and scaleY 4/3 then
            // cancel both stretches.
            destinationRect =
                Rect(0, 0, bitmap.height, bitmap.width)
            toolGatherModel.rotateTool.clockDegrees
        } else {
            preciseAngle + toolGatherModel.rotateTool.clockDegrees
        }

        val canvas = Canvas(displayBitmap)
        canvas.save()
        // shr 1 halves with integer division, so an odd width such as 3001 gives a centre of 1500.
        val cx: Float = (viewWidth shr 1).toFloat()
        val cy: Float = (viewHeight shr 1).toFloat()
        canvas.scale(scaleX, scaleY, cx, cy) //scaxleX缩放所需要的比例

        canvas.rotate(rotate, cx, cy)
        // At 90 or 270 the quarter turn swaps the axes, so isTurnH is drawn as a vertical flip
        // here and isTurnV as a horizontal one below. Without a swap, rotate(360 - 2*angle) makes
        // the net turn clockDegrees minus the fine angle before the mirror. That equals turning by
        // the fine angle first and then mirroring, e.g. angle 30 with clockDegrees 0 gives a net
        // 330.
        if ((toolGatherModel.rotateTool.isTurnV && !isNeedExchangeWH())
            || (toolGatherModel.rotateTool.isTurnH && isNeedExchangeWH())
        ) {
            if (!isNeedExchangeWH()) {
                canvas.rotate(360f - 2f * preciseAngle, cx, cy)
            }
            canvas.save()
            //2、垂直翻转进行恢复
            canvas.translate(0f, displayBitmap.height.toFloat())
            canvas.scale(1f, -1f)
        }
        if ((toolGatherModel.rotateTool.isTurnH && !isNeedExchangeWH())
            || (toolGatherModel.rotateTool.isTurnV && isNeedExchangeWH())
        ) {
            if (!isNeedExchangeWH()) {
                canvas.rotate(360f - 2f * preciseAngle, cx, cy)
            }
            canvas.save()
            
            //2、水平翻转进行恢复
            canvas.translate(displayBitmap.width.toFloat(), 0f)
            canvas.scale(-1f, 1f)
        }
        // srcRect covers the whole bitmap, so drawBitmap scales it to fill destinationRect.
        canvas.drawBitmap(bitmap, srcRect, destinationRect, null)
        canvas.restore()

        Logger.logDebug("getResultBitmap end")

        return displayBitmap
    }

    /**
     * 是否需要交换宽高
     */
    private fun isNeedExchangeWH(): Boolean {
        // clockDegrees changes in this class only by ±90 followed by % 360, so from a multiple of
        // 90 it stays exactly 0, 90, 180 or 270, and the exact float comparison matches.
        return toolGatherModel.rotateTool.clockDegrees == 90f || toolGatherModel.rotateTool.clockDegrees == 270f
    }
}
