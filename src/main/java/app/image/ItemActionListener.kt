/*
 * Callback contract for an item action: start, finish and delete.
 */
package app.image

interface ItemActionListener {

    fun onStart()

    fun onFinish()

    fun delete()
}
