/*
 * Wraps an AlertDialog built by a subclass. create takes a builder from createBuilder, applies the
 * cancelable flag, makes the window transparent if asked, stores the dialog and hides the keyboard
 * when it is dismissed. The two flags are read only inside create, so their setters must be called
 * before it.
 */
package app.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.solraren.frame.util.hideDialogKeybord

abstract class BaseAlertDialog(private val context: Context) {
    private var cancelable = true//是否可取消
    private var dialog: AlertDialog? = null
    private var transparentWindow = false

    private  class CancelListener(private val func: () -> Unit) :DialogInterface.OnCancelListener{
        override fun onCancel(di: DialogInterface?) {
            func.invoke()
        }
    }

    abstract fun createView(): View
    abstract fun createBuilder(): AlertDialog.Builder

    open fun create(): AlertDialog {
        setDialog(createBuilder().setCancelable(isCancelable()).create())
        if (isTransparentWindow()) {
            getDialog()?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        getDialog()?.setOnDismissListener {
            // getDialog is read when the dismiss happens, not when create runs. A dialog stored
            // later through setDialog is the one passed to the keyboard hiding.
            hideDialogKeybord(getDialog()!!, context)
        }
        return getDialog()!!
    }

    open fun isCancelable(): Boolean = cancelable

    open fun getDialog(): AlertDialog? = dialog

    
    open fun isTransparentWindow(): Boolean = transparentWindow

    /**
     * This calls createBuilder again. Unless createBuilder returns the same builder each time, the
     * listener lands on a different builder from the one create uses.
     */
    open fun setCancelListener(func: () -> Unit): AlertDialog.Builder? =
        createBuilder().setOnCancelListener(CancelListener(func))

    open fun setTransparentWindow(transparentWindow: Boolean) {
        this.transparentWindow = transparentWindow
    }

    open fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    open fun setDialog(dialog: AlertDialog?) {
        this.dialog = dialog
    }
}
