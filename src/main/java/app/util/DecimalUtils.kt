/*
 * Multiplies decimal numbers given as text, rounds floats and formats file sizes and bitmap
 * display scales for the screens.
 */
package app.util

import android.graphics.Bitmap
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.max
import kotlin.math.roundToInt

/** Exact decimal arithmetic on numbers given as text, and the number formats the screens show. */
object DecimalUtils {
    @JvmStatic
    fun multiply(a: String, b: String): String = BigDecimal(a).multiply(BigDecimal(b)).toPlainString()

    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()

    /** A file size for people: bytes, KB or MB with two decimals at most. */
    @JvmStatic
    fun formatFileSize(size: Long): String = when {
        size < 1024 -> "${size}B"
        // 1536 bytes divide to 1.50, lose the trailing zero and read "1.5KB"; 1024 bytes read
        // "1KB".
        size < 1024 * 1024 -> "${BigDecimal(size).divide(BigDecimal(1024), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()}KB"
        else -> "${BigDecimal(size).divide(BigDecimal(1024 * 1024), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()}MB"
    }

    /**
     * The scale that brings a decoded bitmap down to the screen's longer side, so large photos
     * are shown from a smaller copy; 1 for a bitmap that already fits.
     */
    @JvmStatic
    fun getZoomScale(bitmap: Bitmap): Float {
        val metrics = getApp().resources.displayMetrics
        val screenMax = max(metrics.widthPixels, metrics.heightPixels).toFloat()
        val bitmapMax = max(bitmap.width, bitmap.height).toFloat()
        // A 4000-pixel side on a 2400-pixel screen gives 2400 / 4000 = 0.6; a bitmap no larger
        // than the screen gives 1.
        return if (bitmapMax > screenMax && bitmapMax > 0) screenMax / bitmapMax else 1f
    }
}
