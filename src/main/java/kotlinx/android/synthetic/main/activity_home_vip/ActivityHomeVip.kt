/*
 * Extension properties that find each view of the VIP screen by id on the receiving activity,
 * calling findViewById again on every read. The declared widget types are applied as casts, so an
 * id whose view has another type throws ClassCastException when read.
 */
package kotlinx.android.synthetic.main.activity_home_vip

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dormeza.talsazo.R

// The views of activity_home_vip that its screen reads, found in the screen's own layout.

val Activity.bt_hv_sb: TextView get() = findViewById(R.id.bt_hv_sb)
val Activity.iv_hv_x: ImageView get() = findViewById(R.id.iv_hv_x)
val Activity.tv_hv_protocol: TextView get() = findViewById(R.id.tv_hv_protocol)
val Activity.tv_hv_privacy: TextView get() = findViewById(R.id.tv_hv_privacy)
val Activity.tv_ahv_service: TextView get() = findViewById(R.id.tv_ahv_service)
val Activity.tv_ahv_tip: TextView get() = findViewById(R.id.tv_ahv_tip)
val Activity.rv_hv_prices: RecyclerView get() = findViewById(R.id.rv_hv_prices)
val Activity.rv_hv_paytool: RecyclerView get() = findViewById(R.id.rv_hv_paytool)
