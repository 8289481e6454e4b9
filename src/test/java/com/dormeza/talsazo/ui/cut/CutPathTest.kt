/*
 * Follows one crop from picking to preview: it opens the crop studio on a 40x30 photo, picks the
 * 3：2 entry of the normal ratio list and checks the size of the JPEG that generation writes.
 */
package com.dormeza.talsazo.ui.cut

import android.view.View
import com.dormeza.talsazo.imageSize
import com.dormeza.talsazo.generateToPreview
import com.dormeza.talsazo.openStudio
import androidx.recyclerview.widget.RecyclerView
import com.dormeza.talsazo.R
import com.dormeza.talsazo.makePhoto
import com.solraren.imagetool.util.getTempImgSavedDir
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CutPathTest {

    @Test
    fun pickedPhotoIsCutToTheChosenRatioAndPreviewed() {
        val studio = openStudio("Crop", CutStudioActivity::class.java, makePhoto("beach.jpg", 40, 30))

        // Guards the position clicked below; if the list order changed, the click would pick
        // another ratio.
        assertEquals("3：2", studio.normalRatioList[4].mode)
        val ratios = studio.findViewById<RecyclerView>(R.id.rv_asc_normal)
        ratios.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<View>(R.id.cl_ic_root).performClick()
        generateToPreview(studio)
        // 3：2 on a 40x30 photo keeps the full width, and 40 × 2 / 3 ≈ 26.7 rounds to 27 rows.
        assertEquals(40 to 27, imageSize(getTempImgSavedDir()!!.listFiles()!!.single { it.name.endsWith(".jpg") }))
    }
}
