/*
 * Robolectric tests of the format-conversion studio. Each test opens the studio through openStudio
 * on photos made by makePhoto and picks a format row by adapter position. It then taps generate or
 * back and checks the written file, the toast, the dialog, and whether an activity started or the
 * studio finished. Output is read back from getTempImgSavedDir, so the state of that folder drives
 * what each test sees.
 */
package com.dormeza.talsazo.ui

import android.app.AlertDialog
import com.dormeza.talsazo.generateToPreview
import com.dormeza.talsazo.openStudio
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormeza.talsazo.R
import com.dormeza.talsazo.idleUntil
import com.dormeza.talsazo.makePhoto
import com.dormeza.talsazo.ui.format.FormatChangeStudioActivity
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
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StudioRulesTest {

    /**
     * Opens the studio under the "Format conversion" title with every given photo; two or more
     * photos give a studio that pages between them.
     */
    private fun openFormatStudio(vararg photos: File): FormatChangeStudioActivity {
        return openStudio("Format conversion", FormatChangeStudioActivity::class.java, *photos)
    }

    /**
     * Clicks the text inside the format row at position; the holder must already be laid out,
     * otherwise the !! throws.
     */
    private fun chooseFormat(studio: FormatChangeStudioActivity, position: Int) =
        studio.findViewById<RecyclerView>(R.id.rv_asfc_format).findViewHolderForAdapterPosition(position)!!
            .itemView.findViewById<TextView>(R.id.tv_ifc_ctx).performClick()

    @Test
    fun bmpIsWrittenByTheBmpSaver() {
        val studio = openFormatStudio(makePhoto("a.jpg", 20, 10))
        // Position 3 is expected to be the BMP entry, which the signature check below confirms.
        chooseFormat(studio, 3)
        generateToPreview(studio)
        // single fails when generation left no .bmp or more than one, so the output folder must
        // not already hold one.
        val bmp = getTempImgSavedDir()!!.listFiles()!!.single { it.name.endsWith(".bmp") }
        // BMP integers are little-endian. After the 14-byte file header, the info header holds the
        // width at offset 18 and the height at 22, so a 20x10 photo must read back 20 and 10.
        val header = java.nio.ByteBuffer.wrap(bmp.readBytes()).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        assertEquals("BM", String(bmp.readBytes().copyOf(2)))
        assertEquals(20, header.getInt(18))
        assertEquals(10, header.getInt(22))
    }

    @Test
    fun whenEveryPhotoFailsAToastSaysSoAndTheStudioStays() {
        val studio = openFormatStudio(makePhoto("b.jpg", 20, 10))
        chooseFormat(studio, 3)
        // a plain file where the output folder should be makes every write fail
        val out = getTempImgSavedDir()!!
        out.deleteRecursively()
        out.writeText("not a folder")
        // Taps generate directly rather than through generateToPreview, because no preview is
        // expected to open.
        studio.findViewById<View>(R.id.btn_icst_preview).performClick()
        // Writing finishes off the main thread, so the test idles until some toast exists before
        // comparing its text.
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(studio.getString(R.string.tips_work_failed), ShadowToast.getTextOfLatestToast())
        // No queued activity and an unfinished studio show that a total failure neither previews
        // nor closes the studio.
        assertNull(shadowOf(studio.application).peekNextStartedActivity())
        assertFalse(studio.isFinishing)
    }

    @Test
    fun leavingAsksForConfirmationOnlyAfterAChange() {
        val untouched = openFormatStudio(makePhoto("c.jpg", 20, 10))
        // With no format chosen, back finishes at once without asking.
        untouched.onBackPressed()
        assertTrue(untouched.isFinishing)

        val changed = openFormatStudio(makePhoto("d.jpg", 20, 10))
        // Choosing any format counts as a change, so back now raises the confirmation dialog
        // instead of finishing.
        chooseFormat(changed, 1)
        changed.onBackPressed()
        assertFalse(changed.isFinishing)
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The finish triggered by the positive button only happens once the main looper is idled.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(changed.isFinishing)
    }

    @Test
    fun severalPhotosPageByArrowsAndGenerateStopsAtTheVipLock() {
        val studio = openFormatStudio(makePhoto("e.jpg", 20, 10), makePhoto("f.jpg", 30, 10))
        // The right arrow shows only because there is a second photo to page to.
        assertEquals(View.VISIBLE, studio.findViewById<View>(R.id.iv_icsc_right).visibility)
        studio.findViewById<View>(R.id.iv_icsc_right).performClick()
        // The label of the second photo, 30x10, starts with "30 X", so waiting on it proves paging
        // reached that photo.
        idleUntil { studio.findViewById<TextView>(R.id.tv_icsc_px).text.contains("30 X") }
        assertTrue(studio.findViewById<TextView>(R.id.tv_icsc_px).text.contains("30 X"))

        // With two photos, generate is gated: the latest dialog carrying btn_dialog_ok is the
        // lock, and no preview is started.
        studio.findViewById<View>(R.id.btn_icst_preview).performClick()
        val lock = ShadowDialog.getLatestDialog()
        assertNotNull(lock.findViewById<View>(R.id.btn_dialog_ok))
        assertNull(shadowOf(studio.application).peekNextStartedActivity())
    }
}
