/*
 * Shows a dialog from a layout and wires its OK button and close mark, through one shared
 * instance.
 */
package com.dormeza.talsazo.dialog

import android.app.Activity
import android.view.View
import androidx.annotation.LayoutRes
import app.dialog.BaseDialog
import com.dormeza.talsazo.R

/** Shows the app's fixed dialogs, such as the VIP lock dialog. */
class DialogHelper private constructor() {

    /**
     * Shows the dialog of [layout]: its button (btn_dialog_ok) closes it and runs [onOk]; its close
     * mark (iv_dialog_close) only closes it.
     */
    fun showDialog(activity: Activity, @LayoutRes layout: Int, onOk: View.OnClickListener) {
        val dialog = object : BaseDialog(activity, layout, 0.8f) {}
        // The safe call skips layouts without this view, leaving them with no OK handler.
        dialog.findViewById<View>(R.id.btn_dialog_ok)?.setOnClickListener {
            // The dialog is dismissed first, then onOk gets the pressed view.
            dialog.dismiss()
            onOk.onClick(it)
        }
        dialog.findViewById<View>(R.id.iv_dialog_close)?.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    companion object {
        private val helper by lazy { DialogHelper() }

        @JvmStatic
        fun getInstance() = helper
    }
}
