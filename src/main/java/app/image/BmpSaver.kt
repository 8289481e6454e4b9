/*
 * Encodes a bitmap by hand as a 24-bit BMP file. It builds the 54-byte header in a little-endian
 * buffer, then writes the pixel rows from the bottom up in blue-green-red order, padded to four
 * bytes. The callback hears onSuccess after the stream closes, or onFail with the exception's
 * text.
 */
package app.image

import android.graphics.Bitmap
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Writes a bitmap as an uncompressed 24-bit BMP file (Android has no BMP encoder). */
class BmpSaver {

    /**
     * Runs on the caller's thread and calls back on it; a null bitmap fails at once without
     * touching the file.
     */
    fun save(bitmap: Bitmap?, path: String, callback: BmpSaveCallback) {
        if (bitmap == null) {
            callback.onFail("no bitmap")
            return
        }
        try {
            val width = bitmap.width
            val height = bitmap.height
            // Each row is padded up to a multiple of four bytes: width 5 gives 15 bytes, and (15 +
            // 3) / 4 * 4 = 16.
            val rowSize = (width * 3 + 3) / 4 * 4
            val imageSize = rowSize * height
            // 54 bytes are the 14-byte file header plus the 40-byte info header, so the pixels
            // start at offset 54.
            val header = ByteBuffer.allocate(54).order(ByteOrder.LITTLE_ENDIAN)
            header.put('B'.code.toByte()).put('M'.code.toByte())
            // Total file size, the reserved field and the offset of the pixel data.
            header.putInt(54 + imageSize).putInt(0).putInt(54)
            // A positive height tells readers that the rows are stored bottom-up, which is the
            // order the loop below writes.
            header.putInt(40).putInt(width).putInt(height)
            // One plane, 24 bits per pixel, compression 0 (none), then the size of the pixel data.
            header.putShort(1).putShort(24).putInt(0).putInt(imageSize)
            // The two resolution fields, then zero colours used and zero important colours, since
            // a 24-bit image has no palette.
            header.putInt(2835).putInt(2835).putInt(0).putInt(0)
            val pixels = IntArray(width)
            // The padding bytes at the end of the row are never written, so they stay zero for
            // every row.
            val row = ByteArray(rowSize)
            // use closes the file even when a write throws, and the throw then reaches the catch
            // below.
            BufferedOutputStream(FileOutputStream(File(path))).use { out ->
                out.write(header.array())
                // rows go bottom-up, each pixel as blue, green, red
                for (y in height - 1 downTo 0) {
                    bitmap.getPixels(pixels, 0, width, 0, y, width, 1)
                    for (x in 0 until width) {
                        val c = pixels[x]
                        // Alpha in the top byte is dropped, since the format stores three bytes
                        // per pixel.
                        row[x * 3] = (c and 0xFF).toByte()
                        row[x * 3 + 1] = (c shr 8 and 0xFF).toByte()
                        row[x * 3 + 2] = (c shr 16 and 0xFF).toByte()
                    }
                    out.write(row)
                }
            }
            callback.onSuccess()
        } catch (e: Exception) {
            callback.onFail(e.message ?: e.toString())
        }
    }
}
