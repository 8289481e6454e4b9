/*
 * Shows the bottom feed ad by handing the activity, a container and the ad app id to the shared
 * StreamAdLoader.
 */
package app.ids

import android.app.Activity
import android.widget.FrameLayout
import app.ads.StreamAdLoader

/** The feed ad at the foot of a screen, loaded into the given container. */
class AdBanner(private val activity: Activity) {
    fun show(container: FrameLayout) {
        StreamAdLoader.getInstance().load(activity, container, arrayOf(AppIds.appIdAds))
    }
}
