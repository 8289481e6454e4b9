/*
 * A base screen that sets its layout in onCreate and then calls the subclass's create, so create
 * can look up views. The title text is filled only for a non-zero title resource, and title bar
 * views that are missing are skipped.
 */
package com.solraren.frame.base

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.solraren.frame.R

/**
 * A screen with one layout: it sets the layout, then hands on to [create]. A screen made with a
 * title string shows it in the layout's title bar (layout_title_bar) once [initTitleBar] runs.
 */
abstract class BaseLayoutActivity(
    @LayoutRes private val layoutId: Int,
    @StringRes private val titleRes: Int = 0
) : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be in place before create runs, because subclasses find their views
        // there.
        setContentView(layoutId)
        create()
    }

    abstract fun create()

    /** Fills the title bar with the screen's title; its back arrow closes the screen. */
    fun initTitleBar() {
        findViewById<TextView>(R.id.tv_title_bar)?.let { if (titleRes != 0) it.setText(titleRes) }
        findViewById<View>(R.id.iv_title_back)?.setOnClickListener { finish() }
    }

    fun setStatusBarColor(color: Int, isTextBlack: Boolean = false) {
        setStatusColor(color, isTextBlack)
    }

    fun jumpTo(activity: Activity) {
        startAct(activity)
    }
}
