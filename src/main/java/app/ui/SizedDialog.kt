/*
 * No-title dialog whose window, on each show, gets the given gravity and a size from widthRatio
 * and heightRatio. A ratio equal to the wrap-content or match-parent constant passes through
 * unchanged, and any other ratio is multiplied by the screen size. The background becomes
 * transparent only when transparentBackground is set.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.annotation.LayoutRes
import app.util.DecimalUtils
import com.solraren.frame.R
import com.solraren.frame.util.SystemUtil

open class SizedDialog @JvmOverloads constructor(
    context: Context,
    @param:LayoutRes private val layoutRes: Int,
    private val widthRatio: Float = 0.5f,
    private val heightRatio: Float = ViewGroup.LayoutParams.WRAP_CONTENT.toFloat(),
    private val gravity: Int = Gravity.CENTER,
    private val transparentBackground: Boolean = false,
    theme: Int = R.style.MyNoBackgroundDialog,
) : Dialog(context, theme) {
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutRes)
    }

    override fun show() {
        super.show()
        val attributes: WindowManager.LayoutParams? = this.window?.attributes
        val width = SystemUtil.getScreenWidth()
        val height = SystemUtil.screenHeightPixels()
        if (attributes != null) {
            attributes.gravity = gravity
            // The ratio is truncated only for matching. 0.5 becomes 0 and falls to else, giving
            // half the screen width, for example 540 on a 1080 px screen. -1f and -2f match the
            // constants.
            attributes.width = when (widthRatio.toInt()) {
                ViewGroup.LayoutParams.WRAP_CONTENT -> {
                    WindowManager.LayoutParams.WRAP_CONTENT
                }
                ViewGroup.LayoutParams.MATCH_PARENT -> {
                    ViewGroup.LayoutParams.MATCH_PARENT
                }
                else -> {
                    DecimalUtils.multiply(width.toString(), widthRatio.toString()).toDouble().toInt()
                }
            }
            attributes.height = when (heightRatio.toInt()) {
                ViewGroup.LayoutParams.WRAP_CONTENT -> {
                    WindowManager.LayoutParams.WRAP_CONTENT
                }
                ViewGroup.LayoutParams.MATCH_PARENT -> {
                    ViewGroup.LayoutParams.MATCH_PARENT
                }
                else -> {
                    DecimalUtils.multiply(height.toString(), heightRatio.toString()).toDouble().toInt()
                }
            }
        }
        // Writing the params back makes the new gravity and size take effect on the shown window.
        this.window?.attributes = attributes
        if (transparentBackground) {
            this.window?.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }


    override fun dismiss() {
        // The keyboard is hidden after the window closes, the opposite order from BaseDialog.
        super.dismiss()
        SystemUtil.hideKeyboard(this)
    }
}
