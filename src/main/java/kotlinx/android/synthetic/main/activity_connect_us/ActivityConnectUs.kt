// The view accessors of layout activity_connect_us that the screen imports.
package kotlinx.android.synthetic.main.activity_connect_us

import android.app.Activity
import android.view.View
import com.dormeza.talsazo.R

/**
 * Each read calls findViewById on the activity again, so the view found follows the current
 * content view and nothing is cached.
 */
val Activity.tv_acu_email: View get() = findViewById(R.id.tv_acu_email)
val Activity.v_acu_wx: View get() = findViewById(R.id.v_acu_wx)
