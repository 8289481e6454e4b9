/*
 * Drives the image-watermark studio under Robolectric, from opening it on a home-screen photo
 * through picking a logo. The tests check that the logo lands over the first list row, that the
 * seek bars and mode buttons write into the shown ImageWaterView, and that a recycled row shows
 * its new page's photo. studioWithWatermark returns only once the watermark view has a parent,
 * because the view is attached after the picker result has been idled through. Every later read of
 * imgWaterView depends on that wait.
 */
package com.dormeza.talsazo.ui.water

import com.dormeza.talsazo.imageSize
import com.dormeza.talsazo.generateToPreview
import com.dormeza.talsazo.openStudio
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import android.widget.SeekBar
import android.widget.TextView
import com.dormeza.talsazo.R
import com.dormeza.talsazo.idleUntil
import com.dormeza.talsazo.makePhoto
import com.dormeza.talsazo.pickPhotos
import com.solraren.imagetool.picker.PickerConfig
import com.solraren.imagetool.util.getTempImgSavedDir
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

@RunWith(RobolectricTestRunner::class)
class ImageWaterPathTest {

    /** Opens the studio on a photo from the home screen and picks the watermark photo. */
    private fun studioWithWatermark(): ImageWaterMarkStudioActivity {
        // The 60x40 source photo is the size that generation must reproduce later, whatever size
        // it is shown at.
        val studio = openStudio("Image watermark", ImageWaterMarkStudioActivity::class.java, makePhoto("street.jpg", 60, 40))
        studio.findViewById<View>(R.id.tv_asw_select).performClick()
        // The watermark picker must be single-select. A multi-select state left set would fail
        // here rather than during the pick.
        assertFalse(PickerConfig.multiSelect)
        pickPhotos(makePhoto("logo.jpg", 20, 10))
        // Waits on the parent and not on the view itself, since the view can exist before it is
        // added to a row.
        idleUntil { studio.toolGatherModel.waterMarkTool.imgWaterView?.parent != null }
        return studio
    }

    @Test
    fun aPickedWatermarkIsDrawnIntoThePhotoAndPreviewed() {
        val studio = studioWithWatermark()
        val tool = studio.toolGatherModel.waterMarkTool
        assertEquals("logo.jpg", tool.imgWaterPhoto!!.name)
        // Once a watermark is chosen, the select button stays disabled.
        assertFalse(studio.findViewById<View>(R.id.tv_asw_select).isEnabled)
        val item = studio.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.tv_icsc_list).getChildAt(0)
        // The watermark sits in the first row's fl_ibm_root, so it is drawn over that page's
        // photo.
        assertEquals(item.findViewById<View>(R.id.fl_ibm_root), tool.imgWaterView!!.parent)

        generateToPreview(studio)
        // Generation writes exactly one file to the temp directory, at the source size of 60x40.
        // single() fails if any other file is there.
        assertEquals(60 to 40, imageSize(getTempImgSavedDir()!!.listFiles()!!.single()))
    }

    @Test
    fun barsAndModesReachTheShownWatermark() {
        val studio = studioWithWatermark()
        val view = studio.toolGatherModel.waterMarkTool.imgWaterView!!
        // Expected mapping: transparency 80 passes through unchanged, rotate progress 90 becomes
        // 45 degrees on both the view and tv_asw_04, and size progress 0 becomes -80.
        studio.findViewById<SeekBar>(R.id.sb_asw_txt).progress = 80
        studio.findViewById<SeekBar>(R.id.sb_asw_rotate).progress = 90
        studio.findViewById<SeekBar>(R.id.sb_asw_size).progress = 0
        assertEquals(80, view.transparency)
        assertEquals(45f, view.rotation)
        assertEquals(-80, view.size)
        assertEquals("45°", studio.findViewById<TextView>(R.id.tv_asw_04).text)
        assertFalse(view.tiled)
        // The density bar only works in tiled mode, so in free mode it is disabled.
        assertFalse(studio.findViewById<View>(R.id.sb_asw_density).isEnabled)

        studio.findViewById<View>(R.id.btn_asw_fill).performClick()
        // Density progress 3 gives tileDensity 4. Switching to tiled keeps the 45 degree rotation
        // already set.
        studio.findViewById<SeekBar>(R.id.sb_asw_density).progress = 3
        assertTrue(view.tiled)
        assertEquals(4, view.tileDensity)
        assertEquals(45f, view.rotation)
        assertEquals("Tiled", studio.currentMode)

        // tiled is a VIP mode: generating stops at the lock
        studio.findViewById<View>(R.id.btn_icst_preview).performClick()
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_dialog_ok))
        // No activity is started: the lock dialog takes the place of the preview.
        assertNull(shadowOf(studio.application).peekNextStartedActivity())

        // Going back to free mode clears tiling and the VIP requirement, and disables the density
        // bar again.
        studio.findViewById<View>(R.id.btn_asw_free).performClick()
        assertFalse(view.tiled)
        assertFalse(studio.isCurrentModeNeedVip)
        assertFalse(studio.findViewById<View>(R.id.sb_asw_density).isEnabled)
    }

    @Test
    fun aRecycledRowLoadsThePhotoOfItsNewPage() {
        // Widths are 20, 30, 40, 50 and 60 at a height of 30, so each page's photo can be told
        // apart by width alone. Page 4 is the only one 60 wide.
        val photos = (0 until 5).map { makePhoto("page$it.jpg", 20 + 10 * it, 30) }
        val studio = openStudio("Image watermark", ImageWaterMarkStudioActivity::class.java, *photos.toTypedArray())
        val list = studio.findViewById<RecyclerView>(R.id.tv_icsc_list)
        /** The shown photo's width at its height of 30. */
        fun shownWidth(pos: Int) = list.findViewHolderForAdapterPosition(pos)?.itemView?.findViewById<ImageView>(R.id.iv_ibm_ctx)?.drawable?.let { it.intrinsicWidth * 30 / it.intrinsicHeight }
        // Each page is waited on until its row holds a drawable before moving right, so the pages
        // are visited strictly in order.
        repeat(4) {
            idleUntil { shownWidth(it) != null }
            studio.findViewById<View>(R.id.iv_icsc_right).performClick()
        }
        // the fifth page reuses the first page's row
        idleUntil { shownWidth(4) == 60 }
        assertEquals(60, shownWidth(4))
    }
}
