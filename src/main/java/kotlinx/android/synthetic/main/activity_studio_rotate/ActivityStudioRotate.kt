/*
 * Typed accessors for the rotate screen's ruler and its four label-and-icon pairs, each a
 * findViewById on the activity at every read. The declared types are applied as casts, so a layout
 * that changes one of these views to another widget class fails with ClassCastException when it is
 * read here.
 */
package kotlinx.android.synthetic.main.activity_studio_rotate

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.dormeza.talsazo.R
import com.solraren.frame.widget.ruler.DecimalScaleRulerView

/** The views of activity_studio_rotate, found by id on the activity that shows it. */
val Activity.srv_asr_ratio: DecimalScaleRulerView get() = findViewById(R.id.srv_asr_ratio)
val Activity.tv_asr_anti_clock: TextView get() = findViewById(R.id.tv_asr_anti_clock)
val Activity.iv_asr_anti_clock: ImageView get() = findViewById(R.id.iv_asr_anti_clock)
val Activity.tv_asr_clock: TextView get() = findViewById(R.id.tv_asr_clock)
val Activity.iv_asr_clock: ImageView get() = findViewById(R.id.iv_asr_clock)
val Activity.tv_asr_h: TextView get() = findViewById(R.id.tv_asr_h)
val Activity.iv_asr_h: ImageView get() = findViewById(R.id.iv_asr_h)
val Activity.tv_asr_v: TextView get() = findViewById(R.id.tv_asr_v)
val Activity.iv_asr_v: ImageView get() = findViewById(R.id.iv_asr_v)
