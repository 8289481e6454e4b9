/*
 * Adapts SeekBar's three-method listener to one lambda that gets the progress value.
 */
package app.base.common.listener

import android.widget.SeekBar

/** A seek bar listener that only wants the new progress, on every change of it. */
class SeekBarProgressListener(private val onProgress: (Int) -> Unit) : SeekBar.OnSeekBarChangeListener {
    /**
     * Runs for every change, whether the user dragged the bar or code set its progress, since
     * fromUser is ignored.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) = onProgress(progress)

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
}
