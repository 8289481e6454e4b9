/*
 * Runs the rotate studio on real JPEGs picked from the home screen. It checks that quarter turns,
 * flips and the fine-angle ruler reach both rotateTool and the RotateImageView of the page shown,
 * and that a quarter turn swaps the output sides. The ruler is driven by raw touch events whose
 * distance is a multiple of dp2px(12f). Other tests cover wrapping at a full turn, the limit of 45
 * each way, flip toggling, a failed decode that ends in a toast with no dialog left showing, and a
 * reused page row loading its new photo.
 */
package com.dormeza.talsazo.ui

import com.dormeza.talsazo.imageSize
import com.dormeza.talsazo.generateToPreview
import com.dormeza.talsazo.openStudio
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormeza.talsazo.R
import com.dormeza.talsazo.idleUntil
import com.dormeza.talsazo.makePhoto
import com.dormeza.talsazo.ui.rotate.RotateStudioActivity
import com.solraren.frame.util.dp2px
import com.solraren.imagetool.util.getTempImgSavedDir
import com.solraren.imagetool.widght.RotateImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RotateStudioTest {

    private fun openRotate(): RotateStudioActivity {
        return openStudio("Rotate", RotateStudioActivity::class.java, makePhoto("turn.jpg", 40, 30))
    }

    /**
     * Waits for the first page's bitmap to be decoded, because the rotation values are checked on
     * the loaded view.
     */
    private fun RotateStudioActivity.shown(): RotateImageView {
        val list = findViewById<RecyclerView>(R.id.tv_icsc_list)
        idleUntil { list.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<RotateImageView>(R.id.riv_ibm_img)?.bitmap != null }
        return list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.riv_ibm_img)
    }

    /**
     * A press at x 200, one move by dx and a release make a single gesture; in the tests below
     * each dp2px(12f) of travel counts as one degree.
     */
    private fun drag(ruler: View, dx: Float) {
        val t = SystemClock.uptimeMillis()
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200f, 10f, 0))
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200f + dx, 10f, 0))
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 200f + dx, 10f, 0))
    }

    @Test
    fun turnsFlipsAndTheRulerShowOnThePhotoAndAQuarterTurnSwapsTheOutputSides() {
        val studio = openRotate()
        val shown = studio.shown()
        // One clockwise quarter turn gives rotation 90.
        studio.findViewById<View>(R.id.iv_asr_clock).performClick()
        // tv_asr_h flips horizontally, which shows as rotationY 180 while rotationX stays 0.
        studio.findViewById<View>(R.id.tv_asr_h).performClick()
        // Dragging left by three 12 dp steps sets rotateAngle to 3, so the angle runs against the
        // drag direction.
        drag(studio.findViewById(R.id.srv_asr_ratio), -3f * dp2px(12f))
        // The view picks up the new values only after the posted work runs.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(90f, 180f, 0f, 3), listOf(shown.rotation, shown.rotationY, shown.rotationX, shown.rotateAngle))

        generateToPreview(studio)
        // A 40x30 photo turned a quarter comes out 30x40.
        assertEquals(30 to 40, imageSize(File(getTempImgSavedDir(), studio.material.currentPhotos[0].fileName)))
    }

    @Test
    fun anUnreadablePhotoEndsWithTheFailureToastAndNoPreview() {
        val studio = openRotate()
        File(studio.material.currentPhotos[0].path).writeText("not an image")
        ShadowBitmapFactory.setAllowInvalidImageData(false) // decodes it as a device does: to null
        studio.findViewById<View>(R.id.btn_icst_preview).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(studio.getString(R.string.tips_work_failed), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(studio.application).peekNextStartedActivity())
        // Any dialog shown during the work must be closed once the failure is reported.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun quarterTurnsWrapAtAFullTurnBothWays() {
        val studio = openRotate()
        val tool = studio.toolGatherModel.rotateTool
        // An anticlockwise turn from 0 wraps to 270 rather than -90.
        studio.findViewById<View>(R.id.tv_asr_anti_clock).performClick()
        assertEquals(270f, tool.clockDegrees)
        studio.findViewById<View>(R.id.tv_asr_clock).performClick()
        // A clockwise turn from 270 wraps to 0, not 360.
        assertEquals(0f, tool.clockDegrees)
    }

    @Test
    fun aFlipTappedTwiceIsOffAgainAndItsColourFollows() {
        val studio = openRotate()
        val shown = studio.shown()
        val label = studio.findViewById<TextView>(R.id.tv_asr_v)
        // The icon and the tv_asr_v label both toggle the vertical flip: the first tap turns it on
        // and the second turns it off.
        studio.findViewById<View>(R.id.iv_asr_v).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // While the flip is on, the label is red and the photo shows rotationX 180.
        assertEquals(listOf(true, studio.getColor(R.color.red), 180f), listOf(studio.toolGatherModel.rotateTool.isTurnV, label.currentTextColor, shown.rotationX))
        label.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(false, studio.getColor(R.color.blackText), 0f), listOf(studio.toolGatherModel.rotateTool.isTurnV, label.currentTextColor, shown.rotationX))
    }

    @Test
    fun theRulerStopsAt45EitherWay() {
        val studio = openRotate()
        val ruler = studio.findViewById<View>(R.id.srv_asr_ratio)
        // A drag far past the limit, 100 steps to the right, clamps at -45.
        drag(ruler, 100f * dp2px(12f))
        assertEquals(-45f, studio.toolGatherModel.rotateTool.preciseDegrees)
        // From there, 200 steps to the left pass 0 and clamp at 45.
        drag(ruler, -200f * dp2px(12f))
        assertEquals(45f, studio.toolGatherModel.rotateTool.preciseDegrees)
    }

    @Test
    fun aRecycledRowLoadsThePhotoOfItsNewPage() {
        // Widths of 20, 30, 40, 50 and 60 give each page a bitmap width of its own.
        val photos = (0 until 5).map { makePhoto("page$it.jpg", 20 + 10 * it, 30) }
        val studio = openStudio("Rotate", RotateStudioActivity::class.java, *photos.toTypedArray())
        val list = studio.findViewById<RecyclerView>(R.id.tv_icsc_list)
        // Each page's bitmap must load before paging on, so the rows are bound in order.
        repeat(4) {
            idleUntil { list.findViewHolderForAdapterPosition(it)?.itemView?.findViewById<RotateImageView>(R.id.riv_ibm_img)?.bitmap != null }
            studio.findViewById<View>(R.id.iv_icsc_right).performClick()
        }
        // the fifth page reuses the first page's row
        idleUntil { list.findViewHolderForAdapterPosition(4)?.itemView?.findViewById<RotateImageView>(R.id.riv_ibm_img)?.bitmap?.width == 60 }
        // 60 is the fifth photo's width, so the row shows its new page and not the first page's
        // photo, which is 20 wide.
        assertEquals(60, list.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<RotateImageView>(R.id.riv_ibm_img).bitmap.width)
    }
}
