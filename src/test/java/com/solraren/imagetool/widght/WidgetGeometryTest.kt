/*
 * Checks the geometry of image-tool widgets with plain numbers: GeometryUtil's rotation, scaling
 * and line stacking, and CropImageView's ratio, pixel and percent frames plus dragging. It also
 * covers ImageViewTouch's fit, zoom and scroll, and TextStickerView's focus, frame drawing and
 * touches. Views are built on the application context and given exact sizes by layout(). Touches
 * go through dispatchTouchEvent, so each view's own handling runs. Rectangle checks compare each
 * side within 0.01.
 */
package com.solraren.imagetool.widght

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import lib.tool.image.geometry.GeometryUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetGeometryTest {
    private val ctx get() = ApplicationProvider.getApplicationContext<android.content.Context>()

    /**
     * Returns whether the view consumed the event, which tests use to see whether a touch was
     * taken.
     */
    private fun touch(v: View, action: Int, x: Float, y: Float): Boolean {
        val t = SystemClock.uptimeMillis()
        return v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0))
    }

    private fun layout(v: View, w: Int, h: Int) {
        // EXACTLY specs make the measured size equal w and h, whatever the content.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, w, h)
    }

    /**
     * The rect's text is the failure message, and !! fails on a null rect.
     */
    private fun assertRect(l: Float, t: Float, r: Float, b: Float, rect: RectF?) =
        listOf(l to rect!!.left, t to rect.top, r to rect.right, b to rect.bottom).forEach { assertEquals("$rect", it.first, it.second, 0.01f) }

    @Test
    fun geometryRotatesLikeCanvasAndStacksLinesAboutTheCentre() {
        // a point turned 90° clockwise on screen about (10, 10), and back
        val p = Point(20, 10)
        // rotatePoint changes the Point in place. With y pointing down, +90 moves a point right of
        // the centre to below it, and -90 brings it back exactly.
        GeometryUtil.rotatePoint(p, 10f, 10f, 90f)
        assertEquals(Point(10, 20), p)
        GeometryUtil.rotatePoint(p, 10f, 10f, -90f)
        assertEquals(Point(20, 10), p)
        // scaleRect scales about the centre (50, 25): 100x50 doubled to 200x100 gives -50..150 by
        // -25..75.
        val box = RectF(0f, 0f, 100f, 50f).also { GeometryUtil.scaleRect(it, 2f) }
        assertRect(-50f, -25f, 150f, 75f, box)
        // three lines of 40 with 15 between: 150 high, as wide as the widest, centred on 0
        val total = Rect()
        // Lines are fed in index order, each growing the union. Each line takes 40 of height, not
        // its 30 px rect, and the widest (120) sets the half-width of 60.
        listOf(80, 120, 60).forEachIndexed { i, w -> GeometryUtil.unionLineBounds(total, Rect(0, 0, w, 30), 15, 40, i) }
        assertEquals(Rect(-60, -75, 60, 75), total)
    }

    @Test
    fun anImageWatermarkLaidOutBeforeItsImageDrawsNothing() {
        val water = ImageWaterView(ctx, null)
        layout(water, 100, 100)
        // The test passes if drawing before any image is set completes without throwing.
        water.draw(Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun ratioAndPxCropRectsAreCentredAndFitTheBitmap() {
        val crop = CropImageView(ctx)
        // Ratio 2 inside the box 100..500 by 50..350: the full width of 400 gives a height of 200,
        // centred on y 200, so 100..300.
        crop.setRatioCropRect(RectF(100f, 50f, 500f, 350f), 2f)
        assertRect(100f, 100f, 500f, 300f, crop.cropRect)
        // a 2000x1500 bitmap shown at 400x300: 1000x500 px is 200x100 on screen, centred
        crop.baseWidth = 2000
        crop.baseHeight = 1500
        crop.setPxCropRect(RectF(0f, 0f, 400f, 300f), 1000, 500)
        // Scale 400/2000 = 0.2, so 1000x500 px is 200x100 on screen, centred in 400x300. It fits,
        // so rectChanged stays false.
        assertRect(100f, 100f, 300f, 200f, crop.cropRect)
        assertFalse(crop.rectChanged)
        // wider than the bitmap: shrunk to the bitmap width, the px ratio kept
        crop.setPxCropRect(RectF(0f, 0f, 400f, 300f), 4000, 1000)
        // 4000x1000 is shrunk to 2000x500 to keep 4:1, which is 400x100 on screen, centred
        // vertically at 100..200.
        assertRect(0f, 100f, 400f, 200f, crop.cropRect)
        // rectChanged marks that the requested pixel size had to be reduced.
        assertTrue(crop.rectChanged)
    }

    @Test
    fun percentsRebuildTheFrameAndDraggingReportsThemBack() {
        val crop = CropImageView(ctx)
        var reported: RectF? = null
        crop.setPercentListener(object : CropImageView.PercentListener {
            override fun onPercentChanged(percentRect: RectF, freeRatio: Float) { reported = RectF(percentRect) }
        })
        // The percents are set first, so the frame built next uses them. The width is 0.25..0.75
        // of 400, and the top is 0.2 of 300 = 60. Ratio 1 then sets a height of 200, ending at 260
        // instead of 0.6 of 300.
        crop.setPercentInf(RectF(0.25f, 0.2f, 0.75f, 0.6f))
        crop.setRatioCropRect(RectF(0f, 0f, 400f, 300f), 1f)
        assertRect(100f, 60f, 300f, 260f, crop.cropRect)
        layout(crop, 400, 300)
        // A down inside the frame is consumed, which starts the drag.
        assertTrue(touch(crop, MotionEvent.ACTION_DOWN, 200f, 160f))
        touch(crop, MotionEvent.ACTION_MOVE, 240f, 160f)
        // Moving 40 right shifts the frame to 140..340. The listener gets 140/400 = 0.35 and
        // 340/400 = 0.85, and the bottom as 260/300 rather than the 0.6 first set.
        assertRect(140f, 60f, 340f, 260f, crop.cropRect)
        assertRect(0.35f, 0.2f, 0.85f, 260f / 300, reported)
        // the frame stops at the image edge
        touch(crop, MotionEvent.ACTION_MOVE, 400f, 160f)
        // A move to x 400 would push the right edge to 500. The frame stops at 400 and keeps its
        // width of 200.
        assertRect(200f, 60f, 400f, 260f, crop.cropRect)
    }

    @Test
    fun touchViewFitsTheBitmapAndKeepsItOnScreenWhenZoomedAndDragged() {
        val ivt = ImageViewTouch(ctx)
        ivt.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))
        // bitmapRect stays null until the view is laid out.
        assertNull(ivt.bitmapRect)
        layout(ivt, 400, 400)
        // Before displayType is set, the 200x100 bitmap is shown at its own size, centred in
        // 400x400.
        assertRect(100f, 150f, 300f, 250f, ivt.bitmapRect)
        ivt.displayType = ImageViewTouchBase.DisplayType.FIT_TO_SCREEN
        // FIT_TO_SCREEN doubles it to 400x200, centred vertically at 100..300.
        assertRect(0f, 100f, 400f, 300f, ivt.bitmapRect)
        ivt.setScaleEnabled(true)
        ivt.zoomBy(10f, 200f, 200f)
        // The requested factor of 10 ends at 4 times the fitted size, 1600x800, centred on (200,
        // 200).
        assertRect(-600f, -200f, 1000f, 600f, ivt.bitmapRect)
        ivt.scrollBy(1000f, 0f)
        // A scroll of 1000 right would put the left edge at 400. It stops at 0, so the image still
        // covers the view's left side.
        assertRect(0f, -200f, 1600f, 600f, ivt.bitmapRect)
    }

    /**
     * Records copies of drawn rectangles instead of drawing, so the sticker's frame can be
     * checked.
     */
    private class RecordingCanvas : Canvas() {
        val rects = mutableListOf<RectF>()
        override fun drawRect(rect: RectF, paint: Paint) { rects.add(RectF(rect)) }
    }

    @Test
    fun onlyAFocusedStickerDrawsItsFrameAndTouchMovesTheFocus() {
        val sticker = TextStickerView(ctx)
        val events = mutableListOf<String>()
        sticker.setActionListener(object : TextStickerView.ActionListener {
            override fun onDelete(view: TextStickerView) { events += "delete" }
            override fun onEdit(view: TextStickerView) { events += "edit" }
            override fun onSelected(view: TextStickerView) { events += "selected" }
        })
        sticker.setText("Hello")
        // Focus is cleared before the first draw, so no frame is expected.
        sticker.focused = false
        layout(sticker, 400, 400)
        RecordingCanvas().also { sticker.draw(it); assertTrue(it.rects.isEmpty()) }

        // A tap inside the text focuses the sticker and reports selected.
        assertTrue(touch(sticker, MotionEvent.ACTION_DOWN, 200f, 200f))
        touch(sticker, MotionEvent.ACTION_UP, 200f, 200f)
        assertTrue(sticker.focused)
        val canvas = RecordingCanvas().also { sticker.draw(it) }
        val text = sticker.textRect
        val p = TextStickerView.PADDING.toFloat()
        // The single drawn rectangle is the text rect grown by PADDING on every side, and the text
        // is centred at 200 in the 400-wide view.
        assertRect(text.left - p, text.top - p, text.right + p, text.bottom + p, canvas.rects.single())
        assertEquals(200f, text.centerX())
        // a tap on the focused sticker asks to edit; a drag moves it; a touch outside drops the focus
        touch(sticker, MotionEvent.ACTION_DOWN, 200f, 200f)
        touch(sticker, MotionEvent.ACTION_UP, 200f, 200f)
        touch(sticker, MotionEvent.ACTION_DOWN, 200f, 200f)
        touch(sticker, MotionEvent.ACTION_MOVE, 250f, 230f)
        touch(sticker, MotionEvent.ACTION_UP, 250f, 230f)
        assertEquals(250f, sticker.centerX)
        assertFalse(touch(sticker, MotionEvent.ACTION_DOWN, 5f, 390f))
        assertFalse(sticker.focused)
        // delete never appears, because the delete handle was never touched.
        assertEquals(listOf("selected", "edit"), events)
    }
}
