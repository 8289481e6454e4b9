/*
 * Two dialog helpers: one hides the soft keyboard through the input method service using the
 * dialog window's token, and the other builds a two-button alert whose buttons run the caller's
 * callback and then dismiss.
 */
package com.solraren.frame.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.IBinder
import android.view.inputmethod.InputMethodManager
import app.util.getStringRes
import com.solraren.frame.R
import com.solraren.frame.base.BaseApplication

/** Hides the keyboard that the dialog opened. */
fun hideDialogKeyboard(dialog: Dialog) {
    // the token may be null when the dialog has no window yet
    hideKeyboard(dialog.window?.decorView?.windowToken)
}

private fun hideKeyboard(binder: IBinder?) {
    // Looks up the service from the application rather than from any dialog's context.
    val imm = BaseApplication.app().getSystemService(Context.INPUT_METHOD_SERVICE)
            as InputMethodManager
    imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS)
}

/**
 * Java callers get overloads that may omit doCancel and titleString, which default to a no-op and
 * the tips string.
 */
@JvmOverloads
fun showAlertDialog(context: Context,
                    messageString: String,
                    doEnsure: () -> Unit,
                    doCancel: () -> Unit = {},
                    titleString: String = getStringRes(R.string.dialog_alert_tips)) {

    val builder = AlertDialog.Builder(context)
            .setTitle(titleString)
            .setMessage(messageString)
            .setPositiveButton(getStringRes(R.string.dialog_alert_ensure)) { dialog, _ ->
                doEnsure()
                dialog.dismiss()
            }
            .setNegativeButton(getStringRes(R.string.dialog_alert_cancel)) { dialog, _ ->
                doCancel()
                dialog.dismiss()
            }

    // Touching outside also closes the dialog, and then neither callback runs.
    builder.show().setCanceledOnTouchOutside(true)
}
