/*
 * Lets the user pick a target image format and converts the current photos to it. studioCreate
 * shows the single photo when not in multi mode, fills the list with jpg (preselected), png, webp
 * and bmp, and wires the adapter so a tap sets imageTargetFormat, isModify and currentMode.
 * preView then runs formatItem on a background thread for each photo; formatItem renames the item,
 * decodes and rotates it, and saves it, reporting the outcome through a success or failure lambda.
 */
package com.dormeza.talsazo.ui.format

import android.graphics.BitmapFactory
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.image.BmpSaveCallback
import app.image.BmpSaver
import com.solraren.imagetool.picker.PhotoItem
import com.solraren.imagetool.util.getTempImgSavedDir
import com.solraren.imagetool.util.initPicName
import com.solraren.imagetool.util.rotateBitmap
import com.solraren.imagetool.util.saveIMBitmap
import com.bumptech.glide.Glide
import com.dormeza.talsazo.R
import com.dormeza.talsazo.ui.BaseStudioActivity
import kotlin.concurrent.thread

class FormatChangeStudioActivity :
    BaseStudioActivity(R.layout.activity_studio_format_change) {

    /**
     * Shared with the adapter, which flips the isSelected flags of these same objects in place.
     */
    var supportFormatList = ArrayList<FormatSupportModel>()

    // 格式转换后的可能后缀
    var imageTargetFormat = "jpg"


    private fun formatItem(item: PhotoItem, succ: () -> Unit, failed: () -> Unit) {

        item.format = imageTargetFormat
        // Format and name are set before saving, so the written file already carries the new
        // extension: with target png the name becomes initPicName() plus ".png".
        item.name = "${initPicName()}.$imageTargetFormat"
        val bitmap = BitmapFactory.decodeFile(item.path)
        val rotateBitmap = rotateBitmap(
            bitmap,
            item.degree.toFloat()
        )
        // bmp goes through BmpSaver into the temp image directory and reports through
        // ConvertCallback; every other format uses saveIMBitmap, whose Boolean result picks succ
        // or failed.
        when (imageTargetFormat) {
            "bmp" -> {
                BmpSaver().save(
                    rotateBitmap,
                    "${getTempImgSavedDir()?.absolutePath}/${item.name}",
                    ConvertCallback(succ, failed)
                )
            }
            else -> {
                if (saveIMBitmap(rotateBitmap, item)) {
                    succ()
                } else {
                    failed()
                }
            }
        }
    }

    override fun studioCreate() {
        if (!isCurrentMutiMode) {
            findViewById<ImageView>(R.id.iv_icsc_content).visibility = View.VISIBLE
            Glide
                .with(this)
                .load(currentPhoto.path)
                .into(findViewById<ImageView>(R.id.iv_icsc_content))
        }

        // Matches the preselected jpg entry and the default imageTargetFormat, so an untouched
        // screen converts to jpg.
        currentMode = "jpg"
        supportFormatList.add(
            FormatSupportModel(
                "jpg",
                isSelected = true
            )
        )
        supportFormatList.add(
            FormatSupportModel(
                "png"
            )
        )
        supportFormatList.add(
            FormatSupportModel(
                "webp"
            )
        )
        supportFormatList.add(
            FormatSupportModel(
                "bmp"
            )
        )

        findViewById<RecyclerView>(R.id.rv_asfc_format).layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                false
            )

        findViewById<RecyclerView>(R.id.rv_asfc_format).adapter =
            FormatChangeAdapter(supportFormatList) {
                // The chosen type string is used both as the file extension and as the key that
                // selects the bmp branch in formatItem.
                imageTargetFormat = it
                isModify = true
                currentMode = it
            }
    }

    override fun preView() {
        // These counters are changed only by the callbacks passed to formatItem, which also report
        // each photo to processResult; the last report opens the preview or shows the failure.
        var successNum = 0
        var failNum = 0

        // convert every photo off the main thread, then open the preview
        thread {
            material.currentPhotos.forEach {
                // Photos are converted one after another on this single thread.
                formatItem(it, { successNum++; processResult(true) }, { failNum++; processResult(false) })
            }
        }
    }

    /**
     * 格式转换的回调
     */
    class ConvertCallback(
        private val successCallback: () -> Unit,
        private val failCallback: () -> Unit
    ) : BmpSaveCallback {
        /**
         * The reason text is dropped; only the failure lambda runs.
         */
        override fun onFail(reson: String) {
            failCallback()
        }

        override fun onSuccess() {
            successCallback()
        }
    }
}
