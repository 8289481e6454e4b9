/*
 * Runs the resize studio on real JPEGs picked from the home screen. It checks how the percentage
 * bar and the typed width and height turn into one size per photo in resizeListInf, and what
 * generating then does. Percent mode scales every side. Custom mode either keeps each photo's own
 * ratio while the lock switch is on, or takes the typed sides as they are. Sides of 0 or 30001 are
 * refused, and a failed write or an unreadable photo ends in the tips_work_failed toast with no
 * preview started.
 */
package com.dormeza.talsazo.ui

import com.dormeza.talsazo.imageSize
import com.dormeza.talsazo.generateToPreview
import com.dormeza.talsazo.openStudio
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.dormeza.talsazo.R
import com.dormeza.talsazo.idleUntil
import com.dormeza.talsazo.makePhoto
import com.dormeza.talsazo.ui.resize.ResizeStudioActivity
import com.solraren.imagetool.util.getTempImgSavedDir
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ResizeStudioTest {

    private fun openResize(vararg photos: File): ResizeStudioActivity {
        return openStudio("Resize", ResizeStudioActivity::class.java, *photos)
    }

    private fun ResizeStudioActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun ResizeStudioActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    /**
     * Lists the size held for each photo as WxH, in picking order.
     */
    private fun ResizeStudioActivity.sizes() = resizeListInf.map { "${it.resizeCustomW}x${it.resizeCustomH}" }

    @Test
    fun percentageResizesThePhotoAndPreviews() {
        val studio = openResize(makePhoto("r.jpg", 40, 30))
        // Setting progress fires the bar's listener as a drag would, so the labels update at once.
        studio.findViewById<SeekBar>(R.id.sb_asr_percent).progress = 50
        assertEquals("50%", studio.text(R.id.tv_asr_pos))
        // 40x30 at 50% gives 40*50/100 = 20 by 30*50/100 = 15.
        assertEquals("W:20 x H:15", studio.text(R.id.tv_asr_result))

        generateToPreview(studio)
        // The output is found by the file name the studio wrote back into the photo, and its
        // header must say 20x15.
        assertEquals(20 to 15, imageSize(File(getTempImgSavedDir(), studio.material.currentPhotos[0].fileName)))
    }

    @Test
    fun theBarRunsFromOneToTwoHundredPercent() {
        val studio = openResize(makePhoto("p.jpg", 40, 30))
        val bar = studio.findViewById<SeekBar>(R.id.sb_asr_percent)
        // At the top, 200% doubles 40x30 to 80x60.
        bar.progress = 200
        assertEquals("200%", studio.text(R.id.tv_asr_pos))
        assertEquals("W:80 x H:60", studio.text(R.id.tv_asr_result))
        // At progress 0 the label reads 1%, but both sides come out 0.
        bar.progress = 0
        assertEquals("1%", studio.text(R.id.tv_asr_pos))
        assertEquals("W:0 x H:0", studio.text(R.id.tv_asr_result))
    }

    @Test
    fun theLockedRatioFillsTheOtherSideOfEveryPhotoAndUnlockedSidesAreTakenAsTyped() {
        val studio = openResize(makePhoto("w.jpg", 40, 30), makePhoto("t.jpg", 20, 40))
        // tv_asr_custom switches from percent to typed sides.
        studio.findViewById<View>(R.id.tv_asr_custom).performClick()
        studio.type(R.id.et_asr_w, "400")
        // The lock keeps the 40x30 ratio, so width 400 gives 400*30/40 = 300.
        assertEquals("300", studio.text(R.id.et_asr_h))
        // Each photo keeps its own ratio, so the 20x40 photo gets 400 by 800 from the same width.
        assertEquals(listOf("400x300", "400x800"), studio.sizes())
        studio.type(R.id.et_asr_h, "120")
        // A typed height drives the width the other way: 120*40/30 = 160, and the 20x40 photo gets
        // 60x120.
        assertEquals("160", studio.text(R.id.et_asr_w))
        assertEquals(listOf("160x120", "60x120"), studio.sizes())

        // Turning the lock off puts the typed 160x120 on every photo at once.
        studio.findViewById<SwitchCompat>(R.id.sw_asr_lock).isChecked = false
        assertEquals(listOf("160x120", "160x120"), studio.sizes())
        studio.type(R.id.et_asr_w, "50")
        // Unlocked, a new width leaves the height as it was.
        assertEquals("120", studio.text(R.id.et_asr_h))
        assertEquals(listOf("50x120", "50x120"), studio.sizes())
    }

    @Test
    fun aSideOf30001IsRefusedAndTheLastSizeComesBack() {
        val studio = openResize(makePhoto("m.jpg", 40, 30))
        studio.findViewById<View>(R.id.tv_asr_custom).performClick()
        // 30000 is still accepted, so it becomes the last good value.
        studio.type(R.id.et_asr_w, "30000")
        studio.type(R.id.et_asr_w, "30001")
        // The toast text must match exactly, full-width colon included.
        assertEquals("Each side must be below：30001", ShadowToast.getTextOfLatestToast())
        // The refused text is replaced by the last accepted width, and the list keeps 30000x22500,
        // that is 30000*30/40.
        assertEquals("30000", studio.text(R.id.et_asr_w))
        assertEquals(listOf("30000x22500"), studio.sizes())
    }

    @Test
    fun zeroSizesAreListedPerPhotoAndNothingIsGenerated() {
        val studio = openResize(makePhoto("z.jpg", 40, 30))
        studio.findViewById<View>(R.id.tv_asr_custom).performClick()
        // A width of 0 makes the size invalid for that photo.
        studio.type(R.id.et_asr_w, "0")
        studio.findViewById<View>(R.id.btn_icst_preview).performClick()
        // The toast numbers the photos from 1 and gives each one's reason.
        assertEquals("Some photos cannot be resized:\n [1]The width or height is empty or 0", ShadowToast.getTextOfLatestToast())
        // Nothing is queued, so generation stopped before any work began.
        assertNull(shadowOf(studio.application).peekNextStartedActivity())
    }

    @Test
    fun aFailedWriteOfTheOnePhotoShowsTheFailureToast() {
        val studio = openResize(makePhoto("f.jpg", 40, 30))
        // a plain file where the output folder should be makes the write fail
        getTempImgSavedDir()!!.apply { deleteRecursively(); writeText("not a folder") }
        // The click starts background work, so the test waits for the toast instead of checking at
        // once.
        studio.findViewById<View>(R.id.btn_icst_preview).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(studio.getString(R.string.tips_work_failed), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(studio.application).peekNextStartedActivity())
    }

    @Test
    fun anUnreadablePhotoShowsTheFailureToastAndNoBlankResultIsPreviewed() {
        val studio = openResize(makePhoto("u.jpg", 40, 30))
        // The photo's path is overwritten with text, so the decode has no image to read.
        File(studio.material.currentPhotos[0].path).writeText("not an image")
        ShadowBitmapFactory.setAllowInvalidImageData(false) // decodes it as a device does: to null
        studio.findViewById<View>(R.id.btn_icst_preview).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(studio.getString(R.string.tips_work_failed), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(studio.application).peekNextStartedActivity())
    }
}
