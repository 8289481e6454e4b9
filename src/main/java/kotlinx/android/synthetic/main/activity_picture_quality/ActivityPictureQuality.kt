// The view accessors of layout activity_picture_quality that the screen imports.
package kotlinx.android.synthetic.main.activity_picture_quality

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.dormeza.talsazo.R

/**
 * Found by id in the activity's current content at every read; no lookup is cached.
 */
val Activity.rv_apq: RecyclerView get() = findViewById(R.id.rv_apq)
