/*
 * Progress dialog 80% of the screen wide with wrap-content height. It shows the given title or a
 * default tips string and ignores outside touches.
 */
package app.dialog

import android.content.Context
import android.widget.TextView
import app.util.getStringRes
import com.solraren.frame.R

class ProgressDialog @JvmOverloads constructor(
    context: Context,
    title: String? = getStringRes(R.string.dialog_default_tips),
    cancelable: Boolean = true
) : BaseDialog(
    context, R.layout.dialog_progress_alert, 0.8f
) {
    init {
        setCanceledOnTouchOutside(false)
        setCancelable(cancelable)
        findViewById<TextView>(R.id.tv_dpa_title).text = title
    }
}
