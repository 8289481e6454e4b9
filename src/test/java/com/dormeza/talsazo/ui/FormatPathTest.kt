/*
 * Drives format conversion end to end: a 40x30 JPEG is picked, the second entry of the format list
 * is chosen, and the generated file must start with the PNG signature while the preview text names
 * png and 40 x 30.
 */
package com.dormeza.talsazo.ui

import android.widget.TextView
import com.dormeza.talsazo.generateToPreview
import com.dormeza.talsazo.openStudio
import androidx.recyclerview.widget.RecyclerView
import com.dormeza.talsazo.R
import com.dormeza.talsazo.makePhoto
import com.dormeza.talsazo.texts
import com.dormeza.talsazo.ui.format.FormatChangeStudioActivity
import com.solraren.imagetool.util.getTempImgSavedDir
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FormatPathTest {

    @Test
    fun pickedPhotoIsConvertedToTheChosenFormatAndPreviewed() {
        val studio = openStudio("Format conversion", FormatChangeStudioActivity::class.java, makePhoto("holiday.jpg", 40, 30))
        assertTrue(studio.findViewById<TextView>(R.id.tv_icsc_px).text.contains("40 X"))

        val formats = studio.findViewById<RecyclerView>(R.id.rv_asfc_format)
        // Adapter position 1 is the format that the checks below expect to be PNG.
        formats.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_ifc_ctx).performClick()
        val preview = generateToPreview(studio)
        // single fails if the work wrote no PNG or more than one.
        val made = getTempImgSavedDir()!!.listFiles()!!.single { it.name.endsWith(".png") }
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), made.readBytes().copyOf(4))
        assertTrue(texts(preview.window.decorView).any { it.contains("png") && it.contains("40 x 30") })
    }
}
