/*
 * Shows toasts through one Toast per helper instance. The first call creates it, and later calls
 * replace its text and duration and show it again, so a new message replaces the one on screen.
 */
package app.util

import android.content.Context
import android.widget.Toast

class ToastHelper {

    private var toast: Toast?=null

    fun showStringRes(context:Context, resId:Int) {
        showToast(context, context.getString(resId))
    }

    fun showToast(context: Context?, s: String?) {
        if (s == null || "" == s) return
        if (context == null) return
        // Text longer than 15 characters shows long.
        val duration = if (s.length > 15) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        if (toast != null) {
            toast?.setText(s)
            toast?.let {
                it.duration=duration
            }
        } else {
            // The Toast keeps the context from this first call for all later messages.
            toast = Toast.makeText(context, s, duration)
        }
        toast?.show()
    }
}
