package com.solraren.imagetool.util

import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import app.util.getApp
import app.util.getColorRes
import com.solraren.frame.util.dp2px

// TEMPORARY (issue 7 worktree only): a copy of ImageUtilsKt's setTextLeftTint while ImageUtilsKt
// is out of this tree's build. Delete this file when ImageUtilsKt.kt compiles (issue 3 merge).
fun setTextLeftTint(
    rootTV: TextView,
    @DrawableRes oriDrawableRes: Int,
    @ColorRes colorRes: Int,
    isApplyDrawable: Boolean = true
) {
    val oriDrawable = ContextCompat.getDrawable(getApp(), oriDrawableRes)
    if (oriDrawable != null) {
        val drawable = DrawableCompat.wrap(oriDrawable).mutate()
        if (isApplyDrawable) {
            DrawableCompat.setTintList(drawable, ContextCompat.getColorStateList(getApp(), colorRes))
        }
        val size = dp2px(28f)
        drawable.setBounds(0, 0, size, size)
        rootTV.compoundDrawablePadding = dp2px(10f)
        rootTV.setCompoundDrawables(drawable, null, null, null)
    }
    rootTV.setTextColor(getColorRes(colorRes))
}
