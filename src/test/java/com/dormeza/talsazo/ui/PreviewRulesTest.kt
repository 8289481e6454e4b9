/*
 * Opens the preview screen straight from an intent that carries a StudioMaterial of real PNGs,
 * then checks its rules. Saving to the album goes through the storage permission and a stored
 * denial time. Several results page with a size label, and the more-tools row and btn_icst_preview
 * lead on to other screens. AlbumProvider is registered under the media authority, so inserts
 * aimed at the media store land in temp files the test can read back. Toast state is reset on
 * every open, so the latest toast belongs to the current test.
 */
package com.dormeza.talsazo.ui

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.util.putLocalLong
import com.dormeza.talsazo.MainActivity
import com.dormeza.talsazo.MyApplication
import com.dormeza.talsazo.R
import com.dormeza.talsazo.config.ToolConfig
import com.dormeza.talsazo.model.StudioMaterial
import com.dormeza.talsazo.resetToasts
import com.dormeza.talsazo.startNext
import com.dormeza.talsazo.ui.format.FormatChangeStudioActivity
import com.dormeza.talsazo.ui.preview.PreviewActivity
import com.solraren.imagetool.picker.PhotoItem
import com.solraren.imagetool.util.getTempImgSavedDir
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** The album as a MediaStore provider: each inserted picture is a file of its own. */
class AlbumProvider : ContentProvider() {
    /**
     * files[i] answers to the URI ending in i+1, and openFile relies on that.
     */
    val files = mutableListOf<File>()
    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Values are ignored: every insert, even of the same name, creates a new empty temp file.
        files += File.createTempFile("album", ".img")
        return Uri.parse("content://media/external/images/media/${files.size}")
    }
    /**
     * Maps the URI's last segment back to the 1-based file index; a non-numeric or unknown segment
     * throws.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(files[uri.lastPathSegment!!.toInt() - 1], ParcelFileDescriptor.parseMode(mode))
    /**
     * Queries return null, so the app sees no existing album rows.
     */
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
    override fun getType(uri: Uri) = "image/png"
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class PreviewRulesTest {

    /**
     * Writes a real black PNG of the given size into the temp output folder, where generated
     * results are read from, and points the item at it.
     */
    private fun result(name: String, width: Int, height: Int) = PhotoItem().apply {
        val file = File(getTempImgSavedDir(), name)
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file)
        path = file.path
        fileName = name
    }

    private fun openPreview(vararg photos: PhotoItem): PreviewActivity {
        resetToasts()
        // The preview reads its photos from the preview_photo extra.
        val material = StudioMaterial("Format conversion", ToolConfig.TOOL_FORMAT, arrayListOf(*photos))
        val intent = Intent(ApplicationProvider.getApplicationContext(), PreviewActivity::class.java)
            .putExtra("preview_photo", material)
        return Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()
    }

    @Test
    fun savingNeedsTheStoragePermissionAndARecentDenialStopsIt() {
        val album = Robolectric.setupContentProvider(AlbumProvider::class.java, "media")
        val preview = openPreview(result("im_1.png", 16, 8))

        // A denial time of now counts as recent, so the save stops with the permission_denied
        // toast before anything is written.
        putLocalLong("sp_permission_denied_time", System.currentTimeMillis())
        preview.findViewById<View>(R.id.btn_ap_save).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(preview.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast())
        assertTrue(album.files.isEmpty())

        // without a recent denial the app asks Android; the user allows it and the save goes on
        putLocalLong("sp_permission_denied_time", 0)
        // With the time at 0, the save asks for the permission and adds exactly one permission
        // fragment, which single enforces.
        preview.findViewById<View>(R.id.btn_ap_save).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        @Suppress("DEPRECATION")
        val asking = preview.fragmentManager.fragments.filterIsInstance<com.hjq.permissions.PermissionFragment>().single()
        // Granting in the shadow first lets the later check pass; the result call then plays the
        // system's answer, where 0 is PERMISSION_GRANTED.
        shadowOf(ApplicationProvider.getApplicationContext<MyApplication>()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        @Suppress("DEPRECATION")
        asking.onRequestPermissionsResult(1024, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(0))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(preview.getString(R.string.tips_save_succ), ShadowToast.getTextOfLatestToast())
        // The album file must equal the source PNG byte for byte.
        assertTrue(album.files.single().readBytes().contentEquals(File(getTempImgSavedDir(), "im_1.png").readBytes()))
    }

    @Test
    fun severalResultsPageAndLeadToMoreToolsAndHome() {
        // The different widths, 16 and 24, tell the two pages apart in the size label.
        val preview = openPreview(result("im_a.png", 16, 8), result("im_b.png", 24, 8))
        val info = preview.findViewById<TextView>(R.id.tv_ap_size)
        assertTrue(info.text.contains("16 x 8"))
        // iv_ap_right moves to the next result, and the label follows it.
        preview.findViewById<View>(R.id.iv_ap_right).performClick()
        assertTrue(info.text.contains("24 x 8"))

        val tools = preview.findViewById<RecyclerView>(R.id.rv_ap_more)
        // Searches the bound rows of rv_ap_more by title, so the format tool must be among the
        // rows laid out.
        val format = (0 until tools.adapter!!.itemCount).map { tools.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.tv_ipt_title) }
            .first { it.text == "Format conversion" }
        format.performClick()
        val next = startNext(FormatChangeStudioActivity::class.java)
        // Both results, not only the page shown, move on to the next tool.
        assertEquals(2, next.material.currentPhotos.size)

        // startNext already took the studio's intent above, so the next one queued comes from this
        // click and must be MainActivity.
        preview.findViewById<View>(R.id.btn_icst_preview).performClick()
        startNext(MainActivity::class.java)
    }
}
