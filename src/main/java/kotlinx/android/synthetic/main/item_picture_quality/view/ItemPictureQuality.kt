// The view accessors of layout item_picture_quality that the list imports.
package kotlinx.android.synthetic.main.item_picture_quality.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dormeza.talsazo.R

/**
 * These extend View, not Activity, so they search below a row's root, such as a list item, anew on
 * every read.
 */
val View.item_pq: View get() = findViewById(R.id.item_pq)
val View.tv_ipq: TextView get() = findViewById(R.id.tv_ipq)
val View.v_ipq_line: View get() = findViewById(R.id.v_ipq_line)
val View.iv_ipq_check: ImageView get() = findViewById(R.id.iv_ipq_check)
