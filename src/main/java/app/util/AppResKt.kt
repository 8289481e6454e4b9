/*
 * Keeps the BaseApplication instance and its debug flag in top-level properties, set once when
 * this file's functions are first used, and does every color, dimension, drawable and string
 * lookup through that one application context, so callers need no Context of their own.
 * BaseApplication must already have an instance when any function here is first called.
 */
@file:JvmName("AppResKt")

package app.util

import android.graphics.drawable.Drawable

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.solraren.frame.base.BaseApplication

/**
 * 本文件主要是用于在外界快速获取 Application 所关联的一些资源信息例如：[R.color]，[R.drawable]等
 */
private val app: BaseApplication = BaseApplication.Companion.getInstance()
private val debug:Boolean = BaseApplication.Companion.isDebug()

fun getApp() = app

fun getColor(color:Int):Int{
    return ContextCompat.getColor(app, color)
}
fun getColorRes(@ColorRes color:Int):Int{
    return ContextCompat.getColor(app, color)
}

fun isDebug() = debug

/**
 * 获取dimens
 */
fun getDimension2(@DimenRes id: Int): Float {
    return app.resources.getDimension(id)
}

fun getDrawable(@DrawableRes id: Int): Drawable?{
    return ContextCompat.getDrawable(app, id)
}

/**
 *  获取string
 */
fun getStringRes(@StringRes id:Int): String{
    return app.applicationContext.getString(id)
}

fun formatString(@StringRes id: Int, replaceInf: Any):String{
    // Fills the string resource's format with the one argument, in the default locale; a format
    // with more than one placeholder throws.
    return String.format(app.getString(id), replaceInf)
}
