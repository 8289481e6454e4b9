/*
 * Base for dialogs whose layout is set at construction and whose window is sized on show as
 * fractions of the screen. show makes the background transparent, centres the window and sets
 * width to screen width times widthRatio. Height is screen height times heightRatio, or
 * wrap-content when heightRatio is zero or less. dismiss closes the dialog only while it is
 * showing and its host activity is still alive.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.Gravity
import android.view.WindowManager
import androidx.annotation.LayoutRes
import app.util.DecimalUtils
import com.solraren.frame.dialog.hideDialogKeyboard
import com.solraren.frame.util.SystemUtil

abstract class BaseDialog @JvmOverloads constructor(
    context: Context,
    @param:LayoutRes private val layoutRes: Int,
    private val widthRatio: Float = 0.5f,
    private val heightRatio: Float = -1f,
    theme: Int = 0,
) : Dialog(context, theme) {
    init {
        setContentView(layoutRes)
    }

    override fun dismiss() {
        // The keyboard is hidden first, even when the real dismiss below is skipped.
        hideDialogKeyboard(this)
        try {
            if (isShowing) {
                // Any exception raised in this block, including from this cast, is caught and
                // ignored, and the dialog stays open.
                val activity = (context as ContextWrapper).baseContext
                if (activity is Activity) {
                    // A finishing or destroyed activity skips the real dismiss. isDestroyed is
                    // checked only from API 17, where it exists.
                    val destroyed =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            activity.isFinishing || activity.isDestroyed
                        } else {
                            activity.isFinishing
                        }
                    if (!destroyed) {
                        super.dismiss()
                    }
                } else {
                    super.dismiss()
                }
            }
        } catch (ignored: Throwable) {
        }
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        hideDialogKeyboard(this)
        super.setOnDismissListener(listener)
    }

    override fun show() {
        super.show()
        this.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val attributes = attributes
            val screenWidth = SystemUtil.getScreenWidth()
            val screenHeight = SystemUtil.screenHeightPixels()
            attributes.gravity = Gravity.CENTER
            // The product is converted to a double and then truncated to an int. For example, a
            // 1080 px wide screen with widthRatio 0.8 gives 864.
            attributes.width = DecimalUtils.multiply(screenWidth.toString(), widthRatio.toString())
                    .toDouble().toInt()
            // The default heightRatio of -1 lands here, so the content decides the height.
            if (heightRatio <= 0) {
                attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            } else {
                attributes.height =
                    DecimalUtils.multiply(screenHeight.toString(), heightRatio.toString())
                        .toDouble().toInt()
            }
            // The changed params must be assigned back to the window for the new gravity and size
            // to apply.
            this.attributes = attributes
        }
    }
}
