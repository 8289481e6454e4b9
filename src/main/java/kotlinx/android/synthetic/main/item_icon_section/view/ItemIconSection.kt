package kotlinx.android.synthetic.main.item_icon_section.view

import android.view.View
import android.widget.ImageView
import com.dormeza.talsazo.R

/** The views of item_icon_section that its callers read off a row. */
val View.iv_iia_ctx: ImageView
    get() = findViewById(R.id.iv_iia_ctx)
