package app.util

import java.math.BigDecimal

/** Exact decimal arithmetic on numbers given as text. */
object DecimalUtils {
    @JvmStatic
    fun multiply(a: String, b: String): String = BigDecimal(a).multiply(BigDecimal(b)).toPlainString()
}
