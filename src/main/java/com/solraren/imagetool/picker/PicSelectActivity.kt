/*
 * Runs one image pick as a short-lived screen. onCreate launches the system document picker,
 * onActivityResult collects the returned URIs, and readPhoto turns each URI into a PhotoItem by
 * copying it under filesDir/picked and reading its bounds and EXIF rotation. The multi-select flag
 * and the result listener both come from the shared PickerConfig object, so they must be set
 * before this activity starts. Every outcome, including a cancel, ends with finish(). The listener
 * is called only when at least one photo could be read.
 */
package com.solraren.imagetool.picker

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.appcompat.app.AppCompatActivity
import androidx.exifinterface.media.ExifInterface
import java.io.File

/**
 * Asks the system for images (several when [PickerConfig] allows), copies each into the app's
 * own storage, hands them to [PickerConfig.mSelectFinishedListener] as PhotoItems and closes.
 */
class PicSelectActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation savedInstanceState is non-null and the picker launched earlier is still
        // pending, so a second picker is not opened.
        if (savedInstanceState == null) {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, PickerConfig.multiSelect)
            @Suppress("DEPRECATION")
            startActivityForResult(intent, REQUEST_PICK)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null) {
            // A multi-pick returns its items in clipData, while a single pick may fill only
            // data.data. When neither is set the list is empty and nothing is reported.
            val uris = data.clipData?.let { clip -> (0 until clip.itemCount).map { clip.getItemAt(it).uri } }
                ?: listOfNotNull(data.data)
            // Unreadable items are dropped, so three picks that include one non-image give a list
            // of two.
            val photos = ArrayList(uris.mapNotNull { readPhoto(it) })
            if (photos.isNotEmpty()) PickerConfig.mSelectFinishedListener?.onSelectFinished(photos)
        }
        // Reached for every request code and result, so the activity does not stay behind once the
        // picker returns.
        finish()
    }

    /** A local copy of the picked image as a PhotoItem; null when it can't be read as an image. */
    private fun readPhoto(uri: Uri): PhotoItem? {
        val name = displayName(uri)
        // mkdirs does no harm when the folder already exists.
        val dir = File(filesDir, "picked").apply { mkdirs() }
        // The nanoTime prefix keeps two picks with the same display name from overwriting each
        // other.
        val file = File(dir, "${System.nanoTime()}_$name")
        // When the resolver gives no stream, this returns null before any file is opened for
        // writing.
        contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return null
        // Decodes only the header: outWidth, outHeight and outMimeType are filled without
        // allocating pixels, and a non-image leaves the sizes not positive.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, bounds)
        // A copy that is not an image is deleted, so the folder keeps only usable files.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            file.delete()
            return null
        }
        val orientation = ExifInterface(file.path).rotationDegrees
        // A quarter turn swaps the axes: a 4000x3000 file tagged 90 degrees is reported as 3000
        // wide and 4000 tall.
        val swap = orientation == 90 || orientation == 270
        return PhotoItem().apply {
            path = file.path
            this.name = name
            size = file.length()
            // The MIME type falls back from the decoder's value to the resolver's, then to the
            // file extension, then to an empty string.
            mimeType = bounds.outMimeType ?: contentResolver.getType(uri)
                ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: ""
            this.orientation = orientation
            width = if (swap) bounds.outHeight else bounds.outWidth
            height = if (swap) bounds.outWidth else bounds.outHeight
        }
    }

    /**
     * Content URIs use the provider's DISPLAY_NAME. If that is null or missing, or the URI is not
     * a content URI, the last path segment is used, and image.jpg when there is none.
     */
    private fun displayName(uri: Uri): String {
        if (uri.scheme == "content") {
            contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) return it.getString(0)
            }
        }
        return uri.lastPathSegment?.substringAfterLast('/') ?: "image.jpg"
    }

    companion object {
        /**
         * Lets onActivityResult match the result to the launch made in onCreate.
         */
        const val REQUEST_PICK = 4001
    }
}
