/*
 * Cuts a bitmap to a mask shape and computes centred default crop areas. The two default-area
 * functions return nothing: they write fractional coordinates, 0 to 1 of the image's width and
 * height, into a RectF the caller supplies and then reads. The pixel-size version calls resizeNeed
 * before filling the rectangle whenever the target is larger than the image on the limiting axis.
 */
package com.dormeza.talsazo.ui.cut

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import app.util.getApp
import app.util.logDebug
import app.util.logWithCause

/**
 * 用形状蒙版裁剪原图
 * 其取值是一个PorterDuff.mode
 * Xfermode表示重叠之后两幅图的叠加效果
 * DST_IN 只保留原图中与蒙版不透明部分重叠的区域
 */
fun cutShapeResult(
    oriBitmap: Bitmap?,
    cutShapeModel: CutShapeModel
): Bitmap? {
    logDebug("cutShapeResult start")
    // A null source skips the compositing branch entirely, logs, and returns null.
    return oriBitmap?.let { ori ->
        val resultBitmap = Bitmap.createBitmap(
            ori.width,
            ori.height, Bitmap.Config.ARGB_8888
        )
        resultBitmap?.let { targetBitmap ->
            val canvas = Canvas(targetBitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            }
            // The source is drawn first without a paint, so it becomes the destination that DST_IN
            // then masks.
            canvas.drawBitmap(ori, 0f, 0f, null)
            val image = BitmapFactory.decodeResource(getApp().resources, cutShapeModel.maskRes)
            //蒙版拉伸到原图大小后叠加
            canvas.drawBitmap(
                image, Rect(0, 0, image.width, image.height),
                RectF(0f, 0f, ori.width.toFloat(), ori.height.toFloat()),
                paint
            )
            paint.xfermode = null
            logDebug("cutShapeResult ok")
        }
        resultBitmap
    } ?: run {
        logDebug("cutShapeResult finish")
        null
    }
}

/**
 * 根据裁剪像素尺寸计算默认裁剪区域（百分比）
 * @param oriBitmap Bitmap
 * @param currentCutModeModel CutModeModel
 */
fun initDefaultCutPercentByPX(
    oriBitmap: Bitmap,
    currentCutModeModel: CutModeModel,
    defaultPercentRectF: RectF,
    resizeNeed: () -> Unit = {}
) {
    //先获取原图宽高
    val oriWidth = oriBitmap.width
    val oriHeight = oriBitmap.height
    val cutWidthPxTemp = currentCutModeModel.widthPx
    val cutHeightPxTemp = currentCutModeModel.heightPx
    // Any zero or negative size leaves the RectF unchanged and only logs, which also avoids
    // dividing by zero below.
    if (oriHeight > 0 && oriWidth > 0 && cutWidthPxTemp > 0 && cutHeightPxTemp > 0) {
        val pxRatio = (oriWidth.toFloat() / oriHeight.toFloat())
        val cutRatio = (cutWidthPxTemp.toFloat() / cutHeightPxTemp.toFloat())
        // A cut ratio at least as wide as the image ratio makes width the limiting axis; for
        // example, image 1000x500 (ratio 2) with cut 1200x400 (ratio 3).
        if (cutRatio >= pxRatio) {
            if (cutWidthPxTemp > oriWidth) {
                resizeNeed()
                defaultPercentRectF.left = 0f
                defaultPercentRectF.right = 1f
                // Worked through the 1000x500 example: 1/3 and 0.5 give offset 0.0833, so top is
                // 0.1667 and bottom is 0.8333, which is 333 of 500 rows.
                val oneCutRatio = 1f / cutRatio
                val oneScaleRatio = 1f / pxRatio
                val oneRatioOffset = (oneScaleRatio - oneCutRatio) / 2
                defaultPercentRectF.top = (oneRatioOffset / oneScaleRatio)
                defaultPercentRectF.bottom = (oneCutRatio + oneRatioOffset) / oneScaleRatio
            } else {
                // When the cut fits, its height also fits because of the ratio test; for example,
                // a 600x200 cut on 1000x500 gives left 0.2, right 0.8, top 0.3, bottom 0.7.
                defaultPercentRectF.left = ((oriWidth - cutWidthPxTemp) / 2f) / oriWidth
                defaultPercentRectF.right = ((oriWidth + cutWidthPxTemp) / 2f) / oriWidth
                defaultPercentRectF.top = ((oriHeight - cutHeightPxTemp) / 2f) / oriHeight
                defaultPercentRectF.bottom = ((oriHeight + cutHeightPxTemp) / 2f) / oriHeight
            }
        } else {
            // This branch mirrors the one above with height as the limiting axis; for example,
            // image 500x1000 with cut 400x1200 spans full height with left 0.1667 and right
            // 0.8333.
            if (cutHeightPxTemp > oriHeight) {
                resizeNeed()
                defaultPercentRectF.top = 0f
                defaultPercentRectF.bottom = 1f
                val oneCutRatio = 1f * cutRatio
                val oneScaleRatio = 1f * pxRatio
                val oneRatioOffset = (oneScaleRatio - oneCutRatio) / 2
                defaultPercentRectF.left = (oneRatioOffset / oneScaleRatio)
                defaultPercentRectF.right = (oneCutRatio + oneRatioOffset) / oneScaleRatio
            } else {
                defaultPercentRectF.left = ((oriWidth - cutWidthPxTemp) / 2f) / oriWidth
                defaultPercentRectF.right = ((oriWidth + cutWidthPxTemp) / 2f) / oriWidth
                defaultPercentRectF.top = ((oriHeight - cutHeightPxTemp) / 2f) / oriHeight
                defaultPercentRectF.bottom = ((oriHeight + cutHeightPxTemp) / 2f) / oriHeight
            }
        }
    } else {
        logWithCause("[initDefaultCutPercentByPX] 宽高尺寸异常")
    }
    logDebug("[initDefaultCutPercentByPX] result defaultPercentRectF = $defaultPercentRectF")
}

/**
 * Works from width-to-height ratios only, so the area always spans one whole axis and never
 * shrinks to a pixel size; no resize callback is made.
 */
fun initDefaultCutPercentByRatio(
    oriRatio: Float,
    cutRatio: Float,
    defaultPercentRectF: RectF
) {
    // Worked example: image 4/3 with cut 16/9 gives 0.5625 against 0.75, an offset of 0.09375, top
    // 0.125 and bottom 0.875.
    if (cutRatio > oriRatio) {
        defaultPercentRectF.left = 0f
        defaultPercentRectF.right = 1f
        val oneCutRatio = 1f / cutRatio
        val oneRatio = 1f / oriRatio
        val oneRatioOffset = (oneRatio - oneCutRatio) / 2
        defaultPercentRectF.top = (oneRatioOffset / oneRatio)
        defaultPercentRectF.bottom = (oneCutRatio + oneRatioOffset) / oneRatio
    } else if (cutRatio == oriRatio) {
        defaultPercentRectF.left = 0f
        defaultPercentRectF.top = 0f
        defaultPercentRectF.right = 1f
        defaultPercentRectF.bottom = 1f
    } else {
        defaultPercentRectF.top = 0f
        defaultPercentRectF.bottom = 1f
        val oneCutRatio = 1f * cutRatio
        val oneRatio = 1f * oriRatio
        val oneRatioOffset = (oneRatio - oneCutRatio) / 2
        defaultPercentRectF.left = (oneRatioOffset / oneRatio)
        defaultPercentRectF.right = (oneCutRatio + oneRatioOffset) / oneRatio
    }
    logDebug("[initDefaultCutPercentByRatio] result defaultPercentRectF = $defaultPercentRectF")
}
