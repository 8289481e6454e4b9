/*
 * Static helpers that read the screen size, manifest meta-data, version name and ANDROID_ID from
 * the app that getApp returns, giving empty strings where the platform gives null.
 */
package com.solraren.frame.util

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import app.util.getApp
import com.solraren.frame.dialog.hideDialogKeyboard

/** Facts about the device and the installed app. */
object SystemUtil {

    /** The screen height in pixels. */
    @JvmStatic
    fun screenHeightPixels(): Int = getApp().resources.displayMetrics.heightPixels

    /** Hides the keyboard that a dialog opened. */
    @JvmStatic
    fun hideKeyboard(dialog: Dialog) = hideDialogKeyboard(dialog)

    /** The screen width in pixels. */
    @JvmStatic
    fun getScreenWidth(): Int = getApp().resources.displayMetrics.widthPixels

    /**
     * Unlike the other screen getters, this one reads the given context's resources instead of the
     * app's.
     */
    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** A meta-data value of the application's manifest entry, "" when it has none. */
    @JvmStatic
    fun getMetaData(key: String): String {
        val info = getApp().packageManager.getApplicationInfo(getApp().packageName, PackageManager.GET_META_DATA)
        // toString turns any meta-data type into text, so a number comes back as its digits.
        return info.metaData?.get(key)?.toString() ?: ""
    }

    @JvmStatic
    fun getVersionName(): String =
        getApp().packageManager.getPackageInfo(getApp().packageName, 0).versionName ?: ""

    @JvmStatic
    fun getAppVersion(): String = getVersionName()

    /**
     * Returns ANDROID_ID, or an empty string when the setting is null.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(): String =
        Settings.Secure.getString(getApp().contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
