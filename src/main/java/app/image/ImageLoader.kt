/*
 * Loads any Glide model into an ImageView, cropped to a circle and cross-faded in; a null view is
 * ignored.
 */
package app.image

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

object ImageLoader {

    private var enabled = false

    private fun checkEnabled(): Boolean {
        return false
    }

    fun loadCircleImage(context: Context, model: Any?, view: ImageView?) {
        if (view != null) {
            // Clearing first cancels any pending request on this view, so a reused view does not
            // get a late result from an earlier load.
            Glide.with(context).clear(view)
            val options = RequestOptions.bitmapTransform(CircleCrop())
            Glide.with(context).load(model).transition(DrawableTransitionOptions().crossFade())
                .apply(options)
                .into(view)
        }
    }
}
