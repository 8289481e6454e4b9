/*
 * A RecyclerView whose onInterceptTouchEvent always returns false, so each gesture goes to the
 * touched child first and the list's own onTouchEvent scrolls only when no child consumes it.
 */
package com.solraren.frame.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A list that never takes a gesture away from its rows: a view that handles its own touches
 * (a crop frame, a watermark, a sticker) keeps them, and a swipe that no row takes still pages
 * the list through its own touch handling.
 */
class UnInterceptRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean = false
}
