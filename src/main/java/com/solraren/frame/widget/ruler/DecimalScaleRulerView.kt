/*
 * A horizontal ruler the user drags, whose whole state is one pixel offset from the first line.
 * initValue fixes the range and step and places the value. Dragging moves the offset within the
 * ruler's length and reports each new line value, and lifting the finger snaps back to that
 * value's line. onDraw draws only the lines that fit the width around the offset.
 */
package com.solraren.frame.widget.ruler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt

/**
 * A horizontal ruler the user drags under a fixed centre mark. Values are kept in tenths: each
 * scale line stands [perSpanValue] tenths from the one before, every 10th line is long and
 * labelled, every 5th is of middle height. The value under the mark is handed to the listener
 * whenever it moves to another line.
 */
class DecimalScaleRulerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    fun interface OnValueChangeListener {
        fun onValueChange(value: Float)
    }

    private var itemSpacing = 24
    private var maxLineHeight = 50
    private var middleLineHeight = 40
    private var minLineHeight = 28
    private var textMarginTop = 10
    private var textSize = 22

    private var minValue = 0f
    private var maxValue = 100f
    private var perSpanValue = 1
    /**
     * Example: the default range of 0 to 100 with a step of 1 tenth gives (1000 - 0) / 1 + 1 =
     * 1001 lines.
     */
    private var totalLines = 1001

    /** Distance in pixels from the first line to the one under the mark. */
    private var offset = 0f
    private var lastX = 0f
    private var listener: OnValueChangeListener? = null

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 2f }
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 4f }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    /** The value under the mark. */
    var value = 0f
        private set

    fun initTextColor(context: Context, @ColorRes color: Int) {
        val c = ContextCompat.getColor(context, color)
        linePaint.color = c
        markPaint.color = c
        textPaint.color = c
        invalidate()
    }

    fun initScaleSize(itemSpacing: Int, maxLineHeight: Int, middleLineHeight: Int, minLineHeight: Int, textMarginTop: Int, textSize: Int) {
        this.itemSpacing = itemSpacing
        this.maxLineHeight = maxLineHeight
        this.middleLineHeight = middleLineHeight
        this.minLineHeight = minLineHeight
        this.textMarginTop = textMarginTop
        this.textSize = textSize
        textPaint.textSize = textSize.toFloat()
        // Changing the spacing moves every line's pixel position, so the offset is recomputed to
        // keep the same value under the mark.
        offset = lineOf(value) * itemSpacing.toFloat()
        invalidate()
    }

    /** Sets the shown value and the range; [perSpanValue] is the step between lines in tenths. */
    fun initValue(defaultValue: Float, minValue: Float, maxValue: Float, perSpanValue: Int) {
        this.minValue = minValue
        this.maxValue = maxValue
        this.perSpanValue = perSpanValue
        // Example: 0 to 10 with perSpanValue 5 gives 100 / 5 + 1 = 21 lines, each half a unit
        // apart.
        totalLines = ((maxValue * 10 - minValue * 10) / perSpanValue).toInt() + 1
        value = defaultValue.coerceIn(minValue, maxValue)
        offset = lineOf(value) * itemSpacing.toFloat()
        invalidate()
    }

    fun setValueChangeListener(listener: OnValueChangeListener) {
        this.listener = listener
    }

    private fun lineOf(v: Float) = ((v * 10 - minValue * 10) / perSpanValue).roundToInt()

    private fun valueOf(line: Int) = (minValue * 10 + line * perSpanValue).roundToInt() / 10f

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Stops a scrolling parent from taking the drag away from the ruler.
                parent?.requestDisallowInterceptTouchEvent(true)
                lastX = event.x
            }
            MotionEvent.ACTION_MOVE -> {
                // Dragging left brings higher values under the mark.
                offset = (offset + lastX - event.x).coerceIn(0f, (totalLines - 1) * itemSpacing.toFloat())
                lastX = event.x
                val now = valueOf((offset / itemSpacing).roundToInt())
                // The listener hears only a changed value, so small moves within one line raise no
                // callback.
                if (now != value) {
                    value = now
                    listener?.onValueChange(now)
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Settles on the line under the mark.
                offset = lineOf(value) * itemSpacing.toFloat()
                invalidate()
            }
        }
        // Consuming every event, the down included, keeps the following moves coming to this view.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centre = width / 2f
        val first = ((offset - centre) / itemSpacing).toInt().coerceAtLeast(0)
        val last = ((offset + centre) / itemSpacing).toInt() + 1
        for (i in first..minOf(last, totalLines - 1)) {
            val x = centre + i * itemSpacing - offset
            val lineHeight = when {
                i % 10 == 0 -> maxLineHeight
                i % 5 == 0 -> middleLineHeight
                else -> minLineHeight
            }
            canvas.drawLine(x, 0f, x, lineHeight.toFloat(), linePaint)
            if (i % 10 == 0) {
                // Whole values drop their decimal part, so 50.0 reads "50" while 2.5 stays "2.5".
                val label = valueOf(i).let { if (it % 1f == 0f) it.toInt().toString() else it.toString() }
                canvas.drawText(label, x, (maxLineHeight + textMarginTop + textSize).toFloat(), textPaint)
            }
        }
        canvas.drawLine(centre, 0f, centre, maxLineHeight * 1.2f, markPaint)
    }
}
