/*
 * Pins down the crop studio's rules. The frame helpers initDefaultCutPercentByRatio and
 * initDefaultCutPercentByPX are checked directly on RectF values given as fractions of the photo.
 * The other tests drive CutStudioActivity through its tabs, lists and CropImageView touches, then
 * measure with ImageIO the files left in getTempImgSavedDir. Generation is started through
 * preView, which bypasses the VIP gate, and counts as done once a next activity is queued.
 */
package com.dormeza.talsazo.ui.cut

import android.graphics.Bitmap
import com.dormeza.talsazo.openStudio
import android.graphics.Canvas
import android.graphics.RectF
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dormeza.talsazo.R
import com.dormeza.talsazo.idleUntil
import com.dormeza.talsazo.makePhoto
import com.solraren.imagetool.util.getTempImgSavedDir
import com.solraren.imagetool.widght.CropImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class CutRulesTest {

    private fun openCutStudio(vararg photos: File): CutStudioActivity {
        return openStudio("Crop", CutStudioActivity::class.java, *photos)
    }

    /**
     * Picks the entry at position in rv_asc_normal; a holder that is not yet bound makes the !!
     * throw, hence the idle first.
     */
    private fun choose(studio: CutStudioActivity, position: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) // lays out a list just switched
        studio.findViewById<RecyclerView>(R.id.rv_asc_normal).findViewHolderForAdapterPosition(position)!!
            .itemView.findViewById<View>(R.id.cl_ic_root).performClick()
    }

    /** Runs the studio's generation as the generate button does once past the VIP gate. */
    private fun generate(studio: CutStudioActivity): List<File> {
        // Calls preView directly, so modes that need VIP still generate without the lock dialog.
        studio.preView()
        idleUntil { shadowOf(studio.application).peekNextStartedActivity() != null }
        // Returns every file in the output folder, so callers rely on it holding only this run's
        // output.
        return getTempImgSavedDir()!!.listFiles()!!.toList()
    }

    /**
     * Reads width and height with javax ImageIO rather than Android decoding.
     */
    private fun size(file: File) = ImageIO.read(file).let { it.width to it.height }

    @Test
    fun defaultRatioFrameIsCentredOnTheLongerSide() {
        val rect = RectF()
        initDefaultCutPercentByRatio(0.5f, 1f, rect) // tall photo, square cut
        // Photo ratio 0.5 against cut ratio 1 keeps the full width, and the height fraction 0.5 /
        // 1 = 0.5 is centred from 0.25 to 0.75.
        assertEquals(RectF(0f, 0.25f, 1f, 0.75f), rect)
        initDefaultCutPercentByRatio(2f, 1f, rect) // wide photo, square cut
        // Photo ratio 2 keeps the full height, and the width fraction 1 / 2 = 0.5 is centred from
        // 0.25 to 0.75.
        assertEquals(RectF(0.25f, 0f, 0.75f, 1f), rect)
    }

    @Test
    fun defaultPixelFrameIsCentredAndAsksForResizeOnlyWhenLargerThanThePhoto() {
        val photo = Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888)
        val rect = RectF()
        var resized = 0
        // 400x200 on 1000x500 gives fractions 0.4 and 0.4, centred from 0.3 to 0.7; the frame
        // fits, so the resize callback stays silent.
        initDefaultCutPercentByPX(photo, CutModeModel("fits", 0f, widthPx = 400, heightPx = 200), rect) { resized++ }
        assertEquals(RectF(0.3f, 0.3f, 0.7f, 0.7f), rect)
        assertEquals(0, resized)

        // 3000x1000 is larger than the photo, so the callback fires. Ratio 3 inside a photo of
        // ratio 2 keeps the full width, with height 2 / 3, centred from 1/6 to 5/6.
        initDefaultCutPercentByPX(photo, CutModeModel("wide", 0f, widthPx = 3000, heightPx = 1000), rect) { resized++ }
        assertEquals(0f, rect.left); assertEquals(1f, rect.right)
        assertEquals(1f / 6, rect.top, 1e-4f); assertEquals(5f / 6, rect.bottom, 1e-4f)
        // Ratio 0.5 against 2 keeps the full height, with width 0.5 / 2 = 0.25 centred from 0.375
        // to 0.625; this second oversize call brings resized to 2.
        initDefaultCutPercentByPX(photo, CutModeModel("tall", 0f, widthPx = 500, heightPx = 1000), rect) { resized++ }
        assertEquals(RectF(0.375f, 0f, 0.625f, 1f), rect)
        assertEquals(2, resized)
    }

    @Test
    fun originalEntryKeepsEachPhotosOwnRatio() {
        val studio = openCutStudio(makePhoto("w.jpg", 40, 30), makePhoto("t.jpg", 30, 60))
        // No entry is chosen, so each photo keeps its own ratio and size, and the set holds both
        // distinct sizes.
        val made = generate(studio).map { size(it) }.toSet()
        assertEquals(setOf(40 to 30, 30 to 60), made)
    }

    @Test
    fun freeEntryKeepsTheRatioTheUserDragged() {
        val studio = openCutStudio(makePhoto("free.jpg", 400, 300))
        // Position 1 is the free entry, after which the crop view reports ratio -1.
        choose(studio, 1)
        val civ = studio.findViewById<RecyclerView>(R.id.tv_icsc_list).getChildAt(0).findViewById<CropImageView>(R.id.civ_ibm_img)
        val main = shadowOf(Looper.getMainLooper())
        // The crop view sets up its frame on later main-loop passes, so the test idles in 20 ms
        // steps until the ratio is -1 and the frame has width.
        idleUntil { main.idleFor(Duration.ofMillis(20)); civ.ratio == -1f && civ.cropRect.width() > 0 }
        assertEquals(civ.cropRect.width(), civ.cropRect.height(), 0.5f) // free starts square, centred
        assertEquals(civ.imageRect.centerX(), civ.cropRect.centerX(), 0.5f)
        // Draws once onto a scratch bitmap before cropRect is read, since the touches below aim at
        // its edges.
        civ.draw(Canvas(Bitmap.createBitmap(civ.width, civ.height, Bitmap.Config.ARGB_8888)))
        val frame = civ.cropRect
        // Every event uses the frame's right edge at the given y, and frame is captured before the
        // drag begins.
        fun touch(action: Int, y: Float) = civ.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, frame.right, y, 0))
        touch(MotionEvent.ACTION_DOWN, frame.bottom)
        // Moving the bottom edge up by half the height halves the square frame, so width / height
        // becomes 2, checked to within 0.02.
        touch(MotionEvent.ACTION_MOVE, frame.bottom - frame.height() / 2)
        touch(MotionEvent.ACTION_UP, frame.bottom - frame.height() / 2)

        val (w, h) = size(generate(studio).single())
        assertEquals(2f, w.toFloat() / h, 0.02f)
    }

    @Test
    fun sizeTabIsVipOnlyAndCutsToTheExactPixels() {
        val studio = openCutStudio(makePhoto("id.jpg", 40, 30))
        studio.findViewById<View>(R.id.tv_asc_size).performClick()
        // The size tab needs VIP, so a real tap on generate shows the lock and starts nothing.
        assertTrue(studio.isCurrentModeNeedVip)
        studio.findViewById<View>(R.id.btn_icst_preview).performClick()
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_ok))
        assertNull(shadowOf(studio.application).peekNextStartedActivity())

        choose(studio, 1) // small 1 inch, 259 x 377
        // Generation through preView passes the gate and writes exactly the chosen pixels rather
        // than the 40x30 photo's own size.
        assertEquals(259 to 377, size(generate(studio).single { it.name.endsWith(".jpg") }))
        studio.findViewById<View>(R.id.tv_asc_ratio).performClick()
        // Switching back to the ratio tab drops the VIP need.
        assertFalse(studio.isCurrentModeNeedVip)
    }

    @Test
    fun shapeTabSavesAPngMaskedToTheShapesRatio() {
        val studio = openCutStudio(makePhoto("heart.jpg", 40, 30))
        studio.findViewById<View>(R.id.tv_asc_shape).performClick()
        assertTrue(studio.isCurrentModeNeedVip)
        choose(studio, 2) // heart
        val made = generate(studio).single()
        assertTrue(made.name.endsWith(".png"))
        // The heart frame on a 40x30 photo comes out 30 x 30, the photo's shorter side.
        assertEquals(30 to 30, size(made))
    }

    @Test
    fun aPhotoWithoutItsMaskEntryFails() {
        val studio = openCutStudio(makePhoto("lost.jpg", 40, 30))
        // Emptying the mask entries before generating leaves the photo without one, and generation
        // reports this with the work-failed toast.
        studio.toolGatherModel.cutTool.cutMaskInfGroup.clear()
        studio.findViewById<View>(R.id.btn_icst_preview).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(studio.getString(R.string.tips_work_failed), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(studio.application).peekNextStartedActivity())
    }
}
