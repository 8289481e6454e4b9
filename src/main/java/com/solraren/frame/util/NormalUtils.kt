/*
 * Gathers app-wide helpers that read display metrics and package data through the application
 * instance, convert units, look up the build channel and open a web page screen. getChannel writes
 * the channel to local storage whenever it is non-empty, so getSavedChannel, the channel-based URL
 * helpers and the dev checks all rest on it. The screen helpers share getScreenSize, and
 * getScreenHWithOutBar subtracts getBarHeight from its height. The rest wrap framework calls for
 * hiding the keyboard, vertical list layout, activity state and a circular reveal.
 */
package com.solraren.frame.util

import android.animation.Animator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.Build
import android.os.IBinder
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.getApp
import app.util.getString2
import app.util.isDebug
import app.util.putLocalValue
import com.solraren.frame.WebViewActivity
import com.solraren.frame.base.BaseActivity
import com.solraren.frame.base.BaseApplication
import org.jetbrains.anko.windowManager

/**
 * Adds 0.5 before truncating so the result rounds to the nearest pixel: 10 dp at density 2.75
 * gives 27.5 + 0.5 = 28 px.
 */
fun dp2px(dp: Float): Int {
    val r = BaseApplication.instance.resources
    return (dp * r.displayMetrics.density + 0.5f).toInt()
}

/**
 * Same rounding as the other overload, but takes the density from the given context instead of the
 * application instance.
 */
fun dp2px(context: Context, dp: Float): Int {
    val r = context.resources
    return (dp * r.displayMetrics.density + 0.5f).toInt()
}

@Synchronized
fun getBarHeight(): Int {
    // Looks up the platform status bar height dimension by name at runtime; getDimensionPixelSize
    // returns it in pixels.
    val resourceId = BaseApplication.instance.resources.getIdentifier("status_bar_height", "dimen", "android")
    return BaseApplication.instance.resources.getDimensionPixelSize(resourceId)
}

/**
 * 获取渠道
 */
fun getChannel(): String {
    // Reads the metadata value for this key and, when it is non-empty, stores it under
    // SP_UMENG_CHANNEL so getSavedChannel can read it later; every call repeats the write.
    var channelID = SystemUtil.getMetaData("UMENG_CHANNEL").toString()
    if (channelID.isNotEmpty()) {
        putLocalValue("SP_UMENG_CHANNEL", channelID)
    }
    return channelID
}

/**
 * Stays null when the package manager throws NameNotFoundException; otherwise the name comes from
 * the package info of the app's own package.
 */
fun getPackageName(): String? {
    var packageName: String? = null
    try {
        packageName = getApp().packageManager.getPackageInfo(getApp().packageName, 0).packageName
    } catch (e: PackageManager.NameNotFoundException) {
    }
    return packageName
}

fun getPrivacyWebUrl(): String {
   // Each branch calls getChannel again, so one lookup and store runs for each branch tested until
   // one matches.
   return   when {
        getChannel() == "tengxun" -> "https://files.example/app/private.html"
        getChannel() == "baidu" -> "https://files.example/app/private.html"
        getChannel() == "meizu" -> "https://files.example/app/private.html"
        getChannel() == "xiaomi" -> "https://files.example/app/private.html"
        else -> "https://files.example/app/private.html"
    }
}

/**
 * A null context gives an empty string; otherwise it returns the channel that getChannel last
 * stored, or empty if none was stored.
 */
fun getSavedChannel(context: Context?): String {
    if (context != null) {
        return getString2(context, "LocalData", "SP_UMENG_CHANNEL","")
    }
    return ""
}

/**
 * 获取屏幕的高度
 */
fun getScreenH(): Int {
    return getScreenSize().y
}

/**
 * 获取屏幕高度，减去顶部状态栏
 */
fun getScreenHWithOutBar(): Int {
    // Usable height is the display height minus the status bar, for example 2000 - 72 = 1928 px.
    return getScreenSize().y - getBarHeight()
}

/**
 * 获取屏幕尺寸
 */
@Synchronized
fun getScreenSize(): Point {
    // getSize fills the point in place with the default display's width and height in pixels.
    val point = Point()
    BaseApplication.instance.windowManager.defaultDisplay.getSize(point)
    return point
}

/**
 * 获取屏幕的宽度
 */
fun getScreenW(): Int {
    return getScreenSize().x
}

fun getUserWebUrl(): String {
    return   when {
        getChannel() == "tengxun" -> "https://files.example/app/user.html"
        getChannel() == "baidu" -> "https://files.example/app/user.html"
        getChannel() == "meizu" -> "https://files.example/app/user.html"
        getChannel() == "xiaomi" -> "https://files.example/app/user.html"
        else -> "https://files.example/app/user.html"
    }
}

fun hideDialogKeybord(dialog: Dialog, context: Context) {
    // The dialog window's token is null while its decor view is not attached, so the focused view
    // of the context activity is tried next.
    var windowToken: IBinder? =dialog!!.window!!.decorView.windowToken
    if (windowToken==null){
        try {
            // A context that is not a BaseActivity makes the cast throw; the exception is
            // swallowed and the token stays null.
            windowToken = (context as BaseActivity).currentFocus?.windowToken
        } catch (e: Exception) {
        }
    }

    val imm = context
        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly on screen.
    imm?.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

fun initRecycleLayoutManger(context: Context): LinearLayoutManager {
    // Items added without their own params fill the list width and wrap their content height.
    val linearLayoutManager = object : LinearLayoutManager(context) {
        override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
            return RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
    linearLayoutManager.orientation = RecyclerView.VERTICAL
    return linearLayoutManager
}

/**
 * 判断activity是否销毁的
 */
fun isActivityDestroyed(activity: Activity?) =if (activity == null) {
        true
    } else {
        var isDestroy: Boolean
        try {
            isDestroy = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) activity!!.isDestroyed || activity!!.isFinishing else activity!!.isFinishing
        } catch (exception: Exception) {
            isDestroy = false
            exception.printStackTrace()
        }
        isDestroy

    }

/**
 * True only for the channel named dev; any exception during the lookup yields false.
 */
fun isDev(): Boolean {
    try {
        return ("dev" == getChannel())
    } catch (e: Exception) {
        return false
    }
}

/**
 *  开发者编译模式
 */
fun isDevTest(): Boolean {
    return isDev() && isDebug()
}

/**
 * 是否存在该intent
 */
fun isIntentAvailable(intent: Intent?): Boolean {
    // The !! throws on a null intent; the result is true when at least one activity can handle the
    // intent.
    val packageManager = getApp().packageManager
    val list = packageManager.queryIntentActivities(
        intent!!,
        PackageManager.GET_ACTIVITIES
    )
    return list!!.size > 0
}

fun isPackageExist(packageName: String?): Boolean {
    val packageManager = getApp().packageManager
    // The intent is limited to the given package, so the result is true when the query returns at
    // least one activity from it.
    val intent = Intent().setPackage(packageName)
    val apps = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS)
    return !(apps == null || apps!!.size < 1)
}

/**
 * view从某点开始打开或关闭动画
 */
fun startActDrop(view: View, centerX: Int, centerY: Int, startRadius: Float, endRadius: Float, duration: Long = 500, endAnim: () -> Unit) {
    // Below Lollipop no animation runs; endAnim is called at once and the view's visibility is
    // left unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        val anim = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius)
        // The view is made visible before the reveal starts so that an opening reveal can be seen.
        view.visibility = View.VISIBLE
        anim.interpolator = AccelerateInterpolator()
        anim.duration = duration
        anim.start()
        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator?) {
                // A closing reveal (shrinking radius) hides the view once it ends, an opening one
                // leaves it shown; then endAnim runs.
                if (endRadius < startRadius) view.visibility = View.GONE
                endAnim()
            }
            override fun onAnimationCancel(animation: Animator?) {}
            override fun onAnimationRepeat(animation: Animator?) {}
            override fun onAnimationStart(animation: Animator?) {}
        })
    } else {
        endAnim()
    }
}

fun startWebPage(url: String, extInf: String?="") {
    val intent = Intent(BaseApplication.instance.applicationContext, WebViewActivity::class.java)
    intent.putExtra("url", url)    //通过Intent传递url
    intent.putExtra("ext", extInf)    //通过Intent传递扩展信息
    // NEW_TASK is required because the activity is started from the application context rather
    // than from an activity.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    BaseApplication.instance.startActivity(intent)
}
