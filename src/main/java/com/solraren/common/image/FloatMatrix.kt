/*
 * Inverts a 3x3 float matrix by the adjugate: it computes the cofactors and divides their
 * transpose by the determinant. A singular matrix yields the identity instead.
 */
package com.solraren.common.image

/** A 3x3 matrix in the row-major order of android.graphics.Matrix values, with its inverse. */
class FloatMatrix(private val values: FloatArray) {

    /** The inverse matrix; the identity's for a matrix that has none. */
    fun inverse(): FloatMatrix {
        val a = values
        val c00 = a[4] * a[8] - a[5] * a[7]
        val c01 = a[5] * a[6] - a[3] * a[8]
        val c02 = a[3] * a[7] - a[4] * a[6]
        val det = a[0] * c00 + a[1] * c01 + a[2] * c02
        if (det == 0f) return FloatMatrix(floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f))
        val inv = floatArrayOf(
            c00, a[2] * a[7] - a[1] * a[8], a[1] * a[5] - a[2] * a[4],
            c01, a[0] * a[8] - a[2] * a[6], a[2] * a[3] - a[0] * a[5],
            c02, a[1] * a[6] - a[0] * a[7], a[0] * a[4] - a[1] * a[3]
        )
        // Example: diag(2, 2, 1) has c00 = 2 and det = 4, so the first entry becomes 2 / 4 = 0.5.
        return FloatMatrix(FloatArray(9) { inv[it] / det })
    }

    fun toFloatArray(): FloatArray = values.copyOf()
}
