/*
 * Reports whether BmpSaver wrote the file, with a text reason on failure.
 */
package app.image

/** The outcome of writing a BMP file. */
interface BmpSaveCallback {
    fun onSuccess()
    fun onFail(reson: String)
}
