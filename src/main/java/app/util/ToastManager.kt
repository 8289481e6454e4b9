/*
 * Passes each message as a Callback to AdvanceUtil.switchMainThread. Its call() builds one shared
 * Toast on first use and afterwards only replaces the text and shows it again.
 */
package app.util

import android.content.Context
import android.widget.Toast

import com.advance.utils.AdvanceUtil
import com.solraren.sdk.basic.itf.BYBaseCallBack

object ToastManager {
    private var toast: Toast? = null

    fun showOnMainThread(context: Context, s: String?) {
        AdvanceUtil.switchMainThread(Callback(s, context))
    }

    class Callback(private val s: String?, private val context: Context): BYBaseCallBack{
        override fun call() {
            if (toast == null) {
                // The duration is set only when the toast is created: over 11 characters is long.
                // Later messages keep that first duration.
                val duration = if ((s?.length ?: 0) > 11) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
                toast = Toast.makeText(context.applicationContext, s, duration)
            } else {
                toast?.setText(s)
            }
            toast?.show()
        }
    }
}
