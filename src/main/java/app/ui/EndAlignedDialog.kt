/*
 * Dialog that on show docks to the end edge at full height and content width. The decor padding is
 * cleared so the dialog touches the screen edge.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

open class EndAlignedDialog @JvmOverloads constructor(context: Context, theme: Int = 0) :Dialog(context, theme){
    override fun show() {
        // The keyboard starts hidden, and when it opens the window pans instead of being resized.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        super.show()
        val window:Window? = this.window
        window?.let {it.also {
            val lp: WindowManager.LayoutParams

            lp = it.attributes
            lp.gravity = Gravity.END
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            //  去除内间距
            it.decorView.setPadding(0,0,0,0)
            it.attributes = lp
        } }
    }
}
