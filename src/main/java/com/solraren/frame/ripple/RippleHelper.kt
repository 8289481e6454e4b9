/*
 * Wraps a view's current background in a RippleDrawable whose white mask limits the ripple to a
 * rectangle with the given corner radius.
 */
package com.solraren.frame.ripple

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.view.View

/** Lays a touch ripple over a view's background. */
class RippleHelper {

    fun builder() = this

    fun ripple(view: View, radius: Float = 0f) {
        val mask = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = radius
        }
        view.background = RippleDrawable(ColorStateList.valueOf(0x33000000), view.background, mask)
        // The ripple shows only on views that can be pressed.
        view.isClickable = true
    }
}
