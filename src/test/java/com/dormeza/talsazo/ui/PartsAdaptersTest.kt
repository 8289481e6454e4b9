/*
 * Binds the small list adapters for stitching, grid cut, invoice fields and icons in a bare
 * RecyclerView inside an empty activity, then reads sizes, paddings, colours and model fields
 * straight from the bound rows. Each test drives rows with clicks or raw touch events, which
 * change the shared ToolGatherModel, the list items or the InvoiceInf. After that it calls layout
 * again, so the rebinding the adapter asked for happens before the checks. The stitching tests
 * write real photos, so the image views get drawables decoded from disk.
 */
package com.dormeza.talsazo.ui

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.getColorRes
import com.dormeza.talsazo.R
import com.dormeza.talsazo.idleUntil
import com.dormeza.talsazo.makePhoto
import com.dormeza.talsazo.model.GridCutTool
import com.dormeza.talsazo.model.StitchingPhotoModel
import com.dormeza.talsazo.model.ToolGatherModel
import com.dormeza.talsazo.net.InvoiceInf
import com.dormeza.talsazo.ui.cut.GridCutAdapter
import com.dormeza.talsazo.ui.invoice.InvoiceCreateAdapter
import com.dormeza.talsazo.ui.invoice.InvoiceInputModel
import com.dormeza.talsazo.ui.stitching.LongStitchingHorizontalAdapter
import com.dormeza.talsazo.ui.stitching.LongStitchingVerticalAdapter
import com.dormeza.talsazo.ui.txt.SmallIconAdapter
import com.dormeza.talsazo.ui.txt.SmallIconModel
import com.solraren.imagetool.picker.PhotoItem
import com.solraren.imagetool.widght.SwZoomDragImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The adapters that have no screen of their own, bound in a plain list as a caller would. */
@RunWith(RobolectricTestRunner::class)
class PartsAdaptersTest {

    /**
     * Gives the list an exact size, so row sizes derived from the strip can be worked out by hand;
     * the factory receives the RecyclerView because the stitching adapters take it as an argument.
     */
    private fun list(w: Int, h: Int, orientation: Int = RecyclerView.VERTICAL, adapter: (RecyclerView) -> RecyclerView.Adapter<*>): RecyclerView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val rv = RecyclerView(activity)
        rv.layoutManager = LinearLayoutManager(activity, orientation, false)
        activity.setContentView(rv, ViewGroup.LayoutParams(w, h))
        rv.adapter = adapter(rv)
        layout(rv)
        return rv
    }

    /**
     * Nothing lays out the view tree on its own here, so rows are bound, and rebound after a
     * notify, only when this measures with EXACTLY specs and lays out at the list's own size.
     */
    private fun layout(rv: RecyclerView) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.layoutParams.width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(rv.layoutParams.height, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, rv.layoutParams.width, rv.layoutParams.height)
    }

    private fun row(rv: RecyclerView, pos: Int) = rv.findViewHolderForAdapterPosition(pos)!!.itemView

    /**
     * Each size gets a real JPEG plus the same width and height on the PhotoItem; the tests pass
     * type 1 with the vertical adapter and 2 with the horizontal one.
     */
    private fun stitching(type: Int, vararg sizes: Pair<Int, Int>) = ToolGatherModel().apply {
        stitchingTool.stitchingType = type
        sizes.forEachIndexed { i, (w, h) ->
            stitchingTool.dataList.add(StitchingPhotoModel(PhotoItem().apply {
                path = makePhoto("stitch$i.jpg", w, h).path; width = w; height = h
            }))
        }
    }

    private fun paddings(v: View) = listOf(v.paddingLeft, v.paddingTop, v.paddingRight, v.paddingBottom)

    @Test
    fun verticalStitchSizesFramesAndSelectsByPress() {
        val model = stitching(1, 200 to 100, 100 to 100, 300 to 150)
        model.stitchingTool.apply { framePXIn = 10; framePXOut = 6; frameColor = 0xFF112233.toInt() }
        // 450 degrees is a quarter turn past a full one, so the 300x150 photo counts as 150x300.
        model.stitchingTool.dataList[2].rotateDegrees = 450
        val rv = list(400, 2000) { LongStitchingVerticalAdapter(model, it) }
        val iv = { pos: Int -> row(rv, pos).findViewById<SwZoomDragImageView>(R.id.iv_isl_ctx) }
        val imgRoot = { pos: Int -> row(rv, pos).findViewById<ConstraintLayout>(R.id.cl_isl_img_root) }

        // as wide as the strip less the outer frames, as high as the photo's ratio; a quarter turn swaps the sides
        assertEquals(listOf(388, 194), listOf(iv(0).width, iv(0).height))
        // The strip is 400 wide less two outer frames of 6, giving 388; the turned 150x300 photo
        // then gets 388*300/150 = 776, just as the 200x100 one gets 194.
        assertEquals(listOf(388, 776), listOf(iv(2).width, iv(2).height))
        // The inner frame of 10 becomes a top margin on every row but the first.
        assertEquals(listOf(0, 10, 10), (0..2).map { (iv(it).layoutParams as ViewGroup.MarginLayoutParams).topMargin })
        // Only the first row carries the top outer frame and only the last row the bottom one,
        // while left and right go on every row.
        assertEquals(listOf(6, 6, 6, 0), paddings(imgRoot(0)))
        assertEquals(listOf(6, 0, 6, 0), paddings(imgRoot(1)))
        assertEquals(listOf(6, 0, 6, 6), paddings(imgRoot(2)))
        // Binding alone marks every item loaded; the drawables arrive later, hence the wait below.
        assertTrue(model.stitchingTool.dataList.all { it.hasLoaded })
        idleUntil { (0..2).all { iv(it).drawable != null } }
        // The turned row's drawable is 150x300, so the quarter turn is applied to the bitmap
        // itself.
        assertEquals(listOf(150, 300), iv(2).drawable.let { listOf(it.intrinsicWidth, it.intrinsicHeight) })

        // In the vertical strip a press alone, with no release, selects the row and stores the
        // touch point.
        iv(1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 7f, 0))
        layout(rv)
        val second = model.stitchingTool.dataList[1]
        assertEquals(listOf(true, 5, 7, 1), listOf(second.photoItem.isSelected, second.pressX, second.pressY, model.stitchingTool.selectedPos))
        // The selected row shows v_isl_sel_top, while the other rows keep v_isl_sel gone.
        assertEquals(View.VISIBLE, row(rv, 1).findViewById<View>(R.id.v_isl_sel_top).visibility)
        assertEquals(View.GONE, row(rv, 0).findViewById<View>(R.id.v_isl_sel).visibility)

        // a tap on another row clears the selection
        row(rv, 0).findViewById<View>(R.id.cl_isl_root).performClick()
        assertFalse(model.stitchingTool.dataList.any { it.photoItem.isSelected })
    }

    @Test
    fun horizontalStitchFramesAndSelectsByTap() {
        val model = stitching(2, 100 to 200, 200 to 100)
        model.stitchingTool.apply { framePXIn = 8; framePXOut = 4 }
        val rv = list(2000, 400, RecyclerView.HORIZONTAL) { LongStitchingHorizontalAdapter(model, it) }
        val iv = { pos: Int -> row(rv, pos).findViewById<SwZoomDragImageView>(R.id.iv_islh_ctx) }
        val imgRoot = { pos: Int -> row(rv, pos).findViewById<ConstraintLayout>(R.id.cl_islh_img_root) }

        // Mirrors the vertical case: the strip height of 400 less two outer frames of 4 gives 392,
        // and the 100x200 photo then takes 392*100/200 = 196 in width.
        assertEquals(listOf(196, 392), listOf(iv(0).width, iv(0).height))
        // Here the inner frame of 8 becomes a left margin on every item after the first.
        assertEquals(listOf(0, 8), (0..1).map { (iv(it).layoutParams as ViewGroup.MarginLayoutParams).leftMargin })
        // The outer frame goes on the top and bottom of every item, on the left only for the first
        // and on the right only for the last.
        assertEquals(listOf(4, 4, 0, 4), paddings(imgRoot(0)))
        assertEquals(listOf(0, 4, 4, 4), paddings(imgRoot(1)))

        val now = SystemClock.uptimeMillis()
        // A full tap, down and then up at the same point 50 ms apart, selects the item here and
        // sets fromClick.
        iv(1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 3f, 4f, 0))
        iv(1).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 3f, 4f, 0))
        layout(rv)
        assertEquals(listOf(false, true), model.stitchingTool.dataList.map { it.photoItem.isSelected })
        assertEquals(listOf(3, 4, 1), model.stitchingTool.dataList[1].let { listOf(it.pressX, it.pressY, model.stitchingTool.selectedPos) })
        assertTrue(model.stitchingTool.fromClick)
        assertEquals(View.VISIBLE, row(rv, 1).findViewById<View>(R.id.v_islh_sel).visibility)
    }

    @Test
    fun gridCutKeepsOneChoiceInTheModel() {
        val model = ToolGatherModel()
        // The first tool starts selected, so the click below must move the choice rather than add
        // one.
        val tools = mutableListOf(GridCutTool("2x2", R.mipmap.icon_txt_bold, true), GridCutTool("3x3", R.mipmap.icon_txt_bold))
        var clicks = 0
        // The callback only counts calls, and the test expects exactly one per click.
        val rv = list(400, 200, RecyclerView.HORIZONTAL) { GridCutAdapter(model, tools) { clicks++ } }
        row(rv, 1).findViewById<View>(R.id.cl_igc_root).performClick()
        layout(rv)
        assertEquals(listOf(false, true), tools.map { it.isSelected })
        // The model holds the clicked tool object itself.
        assertSame(tools[1], model.gridCutTool)
        assertEquals(1, clicks)
        // Text colour marks the choice: red for the selected tool and blackLine for the rest.
        assertEquals(getColorRes(R.color.red), row(rv, 1).findViewById<TextView>(R.id.tv_igc_content).currentTextColor)
        assertEquals(getColorRes(R.color.blackLine), row(rv, 0).findViewById<TextView>(R.id.tv_igc_content).currentTextColor)
    }

    @Test
    fun invoiceFieldsReachTheRequest() {
        val req = InvoiceInf()
        // Type 1 feeds companyName and type 6 feeds email; the first field is fixed and mandatory,
        // the second optional and editable.
        val fields = arrayListOf(
            InvoiceInputModel(1, "Company", isMust = true, canModify = false, inputMsg = "Acme"),
            InvoiceInputModel(6, "Email", hint = "mail")
        )
        val rv = list(400, 400) { InvoiceCreateAdapter(fields, req) }
        // a fixed field reaches the request when bound
        assertEquals("Acme", req.companyName)
        // A field that cannot be modified shows its input disabled.
        assertFalse(row(rv, 0).findViewById<AppCompatEditText>(R.id.tv_iic_input).isEnabled)
        // Optional fields hide tv_iic_xing but keep its space, as INVISIBLE does.
        assertEquals(View.INVISIBLE, row(rv, 1).findViewById<View>(R.id.tv_iic_xing).visibility)
        row(rv, 1).findViewById<AppCompatEditText>(R.id.tv_iic_input).setText("  a@b.c ")
        assertEquals("a@b.c", req.email)
    }

    @Test
    fun aRecycledInvoiceRowShowsAndEditsOnlyItsNewField() {
        val req = InvoiceInf()
        val fields = ArrayList((1..7).map { InvoiceInputModel(it, "Field $it") })
        // A list 120 high shows only a few of the seven rows, so scrolling recycles the first
        // row's view for a later field.
        val rv = list(400, 120) { InvoiceCreateAdapter(fields, req) }
        val first = row(rv, 0)
        first.findViewById<AppCompatEditText>(R.id.tv_iic_input).setText("Acme")
        // Loops while the view still holds position 0 or NO_POSITION, and stops once it is bound
        // to a later field.
        while (rv.getChildAdapterPosition(first) <= 0) {
            rv.scrollBy(0, 20)
            layout(rv)
        }
        val input = first.findViewById<AppCompatEditText>(R.id.tv_iic_input)
        // The reused input must not keep the text typed for field 1.
        assertEquals("", input.text.toString())
        input.setText("x")
        // Typing into the recycled row changes only the field it now shows, leaving companyName as
        // it was set before.
        assertEquals("Acme", req.companyName)
        assertEquals("x", fields[rv.getChildAdapterPosition(first)].inputMsg)
    }

    @Test
    fun smallIconsSingleChoice() {
        val icons = mutableListOf(SmallIconModel(R.mipmap.icon_txt_bold, true), SmallIconModel(R.mipmap.ic_vip_new))
        var clicked: SmallIconModel? = null
        val rv = list(400, 100, RecyclerView.HORIZONTAL) { SmallIconAdapter(icons, false) { clicked = it } }
        // The preselected icon is drawn at scale 1.1, which is how the adapter marks the choice.
        assertEquals(1.1f, row(rv, 0).findViewById<ImageView>(R.id.iv_iia_ctx).scaleX)
        row(rv, 1).findViewById<ImageView>(R.id.iv_iia_ctx).performClick()
        // Single choice: selecting the second icon clears the first.
        assertEquals(listOf(false, true), icons.map { it.isSelected })
        assertSame(icons[1], clicked)
    }
}
