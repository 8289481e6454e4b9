/*
 * Base activity that adds shared helpers for fragment transactions, keyboard hiding, storage
 * permissions, bus observation, ripples and the status bar. It registers itself with the
 * application in onCreate and removes itself in onDestroy, which lets quitApp finish every
 * registered activity. The stateSaved flag, set in onSaveInstanceState and cleared in onCreate,
 * onRestart and onDestroy, blocks fragment commits after state is saved. Storage permission
 * results come back through onRequestPermissionsResult to the callback stored by
 * checkStoragePermission, matched by request code 111.
 */
package com.solraren.frame.base

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.marker.ClassTarget
import com.solraren.frame.ripple.RippleHelper
import app.util.KeyboardUtils
import app.util.Logger
import app.util.StatusBarHelper
import app.util.TextCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.socialize.UMShareAPI
import kotlin.system.exitProcess

open class BaseActivity : AppCompatActivity() {

    private var stateSaved: Boolean = false
    /**
     * Set by checkStoragePermission and read later in onRequestPermissionsResult, so a newer
     * request replaces the callback of an earlier one.
     */
    var permissionCall: TextCallback? = null
    val app = BaseApplication.getInstance()
    val debug = BaseApplication.isDebug()
    /**
     * True between onResume and onPause.
     */
    var resumed = false

    private var okListener: OkListener? = null


    interface OkListener {
        fun onOk()
    }


    /**
     * Adapts a typed lambda to an Observer of Any, logging each value before casting it to T
     * unchecked.
     */
    class LiveEventObserver<T> (private val observe: (T) -> Unit) : Observer<Any> {
        override fun onChanged(t: Any) {
            Logger.logObject(t)
            observe.invoke(t as T)
        }
    }


    //递增栈
    private fun commitFragment(containerId: Int, fragment: Fragment, action: Int) {
        // The fragment's own tag is used for the back stack entry, the container tag and the
        // duplicate lookup.
        val tag = fragment.tag
        KeyboardUtils.hideKeyboard(this)
        val ft = supportFragmentManager.beginTransaction()
        // Nothing is committed when canCommitTransaction is false or a fragment with this tag is
        // already present; action 0 adds on top and pushes a back stack entry, while action 1
        // replaces without one.
        if (canCommitTransaction() && supportFragmentManager.findFragmentByTag(tag) == null)
            when (action) {
                0 -> ft.addToBackStack(tag).add(containerId, fragment, tag).commitAllowingStateLoss()
                1 -> ft.replace(containerId, fragment, tag).commitAllowingStateLoss()
            }
    }


    //调试模式下，空闲时跳转到注解指定的界面
    private fun launchAnnotatedActivity() {
        // Returning false removes the idle handler, so the check runs once, on the first idle pass
        // of the main queue.
        Looper.myQueue().addIdleHandler {
            BaseActivity@ this.apply {
                javaClass.getAnnotation(ClassTarget::class.java)?.let {
                    if (debug) {
                        // Only a class carrying the annotation is redirected, and this activity
                        // finishes so the annotated target takes its place.
                        startActivity(Intent(this, it.value.java))
                        finish()
                    }
                }
            }
            false
        }
    }


    /**
     * isDestroyed exists only from API 17, so older devices skip that check.
     */
    private fun canCommitTransaction() =
            !stateSaved && !this@BaseActivity.isFinishing && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !this@BaseActivity.isDestroyed) && !supportFragmentManager.isDestroyed


    private fun hideSoftInput(binder: IBinder?) {
        binder?.let {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }


    fun toggleKeyboard(v: EditText) {
        (v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun startAct(activity: Activity, needFinish: Boolean = false) {
        // Only the class of the passed activity is used; a fresh instance of that class is
        // started.
        val intent = Intent(this, activity.javaClass)
        startActivity(intent)
        if (needFinish) {
            finish()
        }
    }


    @CallSuper
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked, so a tap outside the focused EditText hides the keyboard
        // once per gesture.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            currentFocus.let {
                if (isShouldHideKeyBord(it, ev)) {
                    // isShouldHideKeyBord returns true only for a non-null view, so the non-null
                    // assertion holds here.
                    hideSoftInput(it!!.windowToken)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun checkStoragePermission(call: TextCallback) {
        permissionCall = call
        val permissionRead = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        val permissionWrite = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

        val missedPermissions = mutableListOf<String>()
        if (!permissionRead) {
            missedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        if (!permissionWrite) {
            missedPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

        if (missedPermissions.size > 0) {
            // Both permissions are requested even when only one is missing.
            ActivityCompat.requestPermissions(this@BaseActivity, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), 111)
        } else {
            // With both already granted, the callback gets onError with an empty string, the same
            // call made when the request is granted.
            call.onError("")
        }
    }

    fun logObject(any: Any) {
        Logger.logObject(any)
    }


    fun logMessage(s: String) {
        Logger.logDebug(s)
    }



    open fun isShouldHideKeyBord(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.height
            val right = left + v.width
            // Bounds are strict, so a touch exactly on an edge counts as outside; for example left
            // 100 and width 200 give right 300, and a touch at x 350 returns true.
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        return false
    }



    fun observeLiveBus(key: String, observe: (Any) -> Unit) {
        // Observation is bound to this activity's lifecycle.
        LiveEventBus.get<Any>(key).observe(this, LiveEventObserver(observe))
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded to the share SDK after the normal handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        app.addActivity(this)
        stateSaved = false
        if (debug) {
            launchAnnotatedActivity()
        }
    }


    //是否可以调用友盟 sdk 的退出方法
    var canCallUm: Boolean = true


    override fun onDestroy() {
        super.onDestroy()
        // Setting canCallUm to false skips the share SDK release for this activity.
        if (canCallUm) {
            UMShareAPI.get(this).release()
        }
        stateSaved = false
        app.removeActivity(this)
    }


    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result decides: granted calls onError, any other outcome, including
        // an empty result array, calls onResult.
        if (requestCode == 111 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionCall?.onError("")
        } else if (requestCode == 111) {
            permissionCall?.onResult("")
        }
    }

    override fun onRestart() {
        super.onRestart()
        stateSaved = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Marks the point after which commitFragment stops committing.
        stateSaved = true
    }

    override fun onStart() {
        super.onStart()
    }


    override fun onStop() {
        super.onStop()
    }

    fun pushFragment(containerId: Int, fragment: Fragment) {
        commitFragment(containerId, fragment, 0)
    }

    fun quitApp() {
        // Finishes every activity the application tracks, then ends the process with status 0.
        app.finishAllActivities()
        finish()
        exitProcess(0)
    }

    fun replaceAct(activity: Activity) {
        startAct(activity, true)
    }


    fun replaceFragment(containerId: Int, fragment: Fragment) {
        commitFragment(containerId, fragment, 1)
    }


    fun rippleView(view: View, radius: Float = 0f) {
        // A new RippleHelper is built for each call; radius defaults to 0.
        RippleHelper().builder().ripple(view, radius)
    }

    fun rippleViews(vararg view: View) {
        view.forEach {
            // Each view gets its own helper and is rippled without a radius argument.
            RippleHelper().builder().ripple(it)
        }
    }

    fun ripple(v: View) {
        rippleView(v)
    }


    fun setStatusColorLight(color: Int) {
        // Passes false for isTextBlack, the same as the default.
        setStatusColor(color, false)
    }


    fun setStatusColor(color: Int, isTextBlack: Boolean = false) {
        StatusBarHelper.setStatusBarStyle(this, isTextBlack, color)
    }

}
