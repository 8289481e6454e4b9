package app.ids

import android.app.Activity
import android.widget.FrameLayout

// TEMP for the issue-3 build; replaced by the ad helper's AdBanner at merge.
class AdBanner(private val activity: Activity) {
    fun show(container: FrameLayout) {
        container.removeAllViews()
    }
}
