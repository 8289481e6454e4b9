/*
 * Checks the text layers that the shared BaseMultiAdapter lays over a photo: the text watermark in
 * text mode, even spacing of a two-line TextWaterView, and text stickers whose focus and delete
 * handling update the text tool. bind builds a fresh ToolGatherModel with a tool type and one
 * photo, and lets the caller preset the tool. It then attaches the adapter and waits until the
 * row's fl_ibm_root has more than four children. Tests read the tool's views only after bind
 * returns, since those views are created during binding.
 */
package com.dormeza.talsazo.util

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dormeza.talsazo.R
import com.dormeza.talsazo.idleUntil
import com.dormeza.talsazo.makePhoto
import com.dormeza.talsazo.model.ToolGatherModel
import com.solraren.imagetool.picker.PhotoItem
import com.solraren.imagetool.widght.TextStickerView
import com.solraren.imagetool.widght.TextWaterView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextLayersTest {

    /** Shows one photo through the shared studio adapter for the given tool type. */
    private fun bind(type: Int, setUp: (ToolGatherModel) -> Unit): Pair<ToolGatherModel, FrameLayout> {
        // A fresh model for each call, so tool state never carries over between tests.
        val model = ToolGatherModel()
        model.toolType = type
        model.photoList = arrayListOf(PhotoItem().apply { path = makePhoto("p.jpg", 60, 40).path })
        // setUp runs before the adapter is attached, so the very first bind already sees the
        // preset values.
        setUp(model)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = BaseMultiAdapter(model)
        // Fixed 600x400 layout params give the list a real size, so rows are laid out and bound.
        activity.setContentView(list, android.view.ViewGroup.LayoutParams(600, 400))
        // Waits for both a bound row and its overlay children, because the overlays are added
        // after the row itself appears.
        idleUntil { list.childCount > 0 && list.getChildAt(0).findViewById<FrameLayout>(R.id.fl_ibm_root).childCount > 4 }
        return model to list.getChildAt(0).findViewById(R.id.fl_ibm_root)
    }

    /**
     * A down and an up at the same point, with no movement between, read as a tap. Dispatching
     * them runs the view's own touch handling.
     */
    private fun tap(view: View, x: Float, y: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), it, x, y, 0))
    }

    @Test
    fun textWatermarkIsLaidOverThePhotoInTextMode() {
        // Type 3 with isImageMode false takes the text-watermark path, which shows the default
        // text "Watermark".
        val (model, root) = bind(3) { it.waterMarkTool.isImageMode = false }
        val water = model.waterMarkTool.txtWaterView!!
        assertEquals(root, water.parent)
        assertEquals("Watermark", water.text)
    }

    @Test
    fun twoRowsOfHorizontalWatermarkTextSitEvenlyInTheirBox() {
        val water = TextWaterView(Robolectric.buildActivity(Activity::class.java).setup().get())
        // updateLines runs after setText and before drawing, because drawLines draws the lines it
        // computes.
        water.setText("One\nTwo")
        water.updateLines()
        val baselines = mutableListOf<Float>()
        // This canvas records each drawText baseline instead of drawing, so row positions can be
        // compared.
        val canvas = object : Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) { baselines += y }
        }
        water.drawLines(canvas, 200, 200, 1f, 0f)
        val metrics = water.textPaint.fontMetricsInt
        val box = water.helpBoxRect
        // the same gap above the first row as below the last, to the whole pixels the rows are placed at
        assertEquals(baselines[0] + metrics.ascent - box.top, box.bottom - (baselines[1] + metrics.descent), 2f)
    }

    @Test
    fun stickersKeepTheirStylesAndOnlyTheCurrentOneIsFocused() {
        // Type 8 with needNewText makes the first bind create a sticker from currentText, carrying
        // the local bold and arrange settings.
        val (model, root) = bind(8) {
            it.textTool.needNewText = true
            it.textTool.currentText = "Hi"
            it.textTool.localEnableBold = true
            it.textTool.localArrangeMode = TextStickerView.ARRANGE_VERTICAL
        }
        val tool = model.textTool
        val first = tool.currentStickerView!!
        assertEquals(root, first.parent)
        // Only bold was set, so italic stays off.
        assertTrue(first.enableBold && !first.enableItalic)
        assertEquals(TextStickerView.ARRANGE_VERTICAL, first.arrangeMode)
        assertEquals("Hi", first.text)

        // a second sticker: the first loses its edit frame
        tool.currentStickerView = null
        tool.currentText = "Yo"
        val list = root.parent as RecyclerView
        list.adapter!!.notifyItemChanged(0)
        // Waits until the list holds two stickers and the new current sticker is attached to the
        // row.
        idleUntil { tool.textStickerViewLists.size == 2 && tool.currentStickerView!!.parent != null }
        val second = tool.currentStickerView!!
        assertFalse(first.focused)
        assertTrue(second.focused)

        // touching the first selects it; its delete handle takes it off and out of the tool
        first.updateRects()
        tap(first, first.frameRect.centerX(), first.frameRect.centerY())
        assertEquals(first, tool.currentStickerView)
        assertFalse(second.focused)
        // A tap on the delete handle of the now focused first sticker clears currentStickerView,
        // removes the sticker from textStickerViewLists, and detaches it from root (indexOfChild
        // gives -1).
        tap(first, first.deleteRect.centerX(), first.deleteRect.centerY())
        assertNull(tool.currentStickerView)
        assertEquals(listOf(second), tool.textStickerViewLists)
        assertEquals(-1, root.indexOfChild(first))
    }
}
