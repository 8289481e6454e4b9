package app.util

import java.io.File

/** The file's size in bytes, 0 when it does not exist. */
fun File.getFileSize(): Long = if (exists()) length() else 0L

/** A stored number, 0 when none is stored. */
fun getLongValue(key: String): Long = getLocalLong(key, 0L)

/** The bytes a bitmap's pixels take. */
fun getBitmapSize(bitmap: android.graphics.Bitmap): Int = bitmap.byteCount
