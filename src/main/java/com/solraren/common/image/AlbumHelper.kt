/*
 * Copies a local image file into the shared Pictures collection through MediaStore. copyToAlbum
 * first inserts an entry with the name and MIME type, plus the Pictures/folder path on Android 10
 * and later. It then streams the file's bytes into that entry and returns its uri.
 */
package com.solraren.common.image

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import java.io.File

/** Puts files into the phone's shared Pictures collection. */
object AlbumHelper {

    /**
     * Copies [file] into Pictures/[folder] under [displayName] through MediaStore and returns the
     * new entry's uri, or null when the collection takes no new entry.
     */
    @JvmStatic
    fun copyToAlbum(file: File, context: Context, displayName: String, folder: String): Uri? {
        val resolver = context.contentResolver
        val extension = file.extension.lowercase()
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
            put(MediaStore.Images.Media.MIME_TYPE,
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) ?: "image/$extension")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$folder")
            }
        }
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
        // use closes both streams; a null output stream makes the method return null.
        resolver.openOutputStream(uri)?.use { out -> file.inputStream().use { it.copyTo(out) } } ?: return null
        return uri
    }
}
