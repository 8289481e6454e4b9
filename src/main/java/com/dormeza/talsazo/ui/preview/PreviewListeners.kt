/*
 * Click and pager listeners for the preview screen, each built with the screen and its result
 * photos. The paging pair share one mutable index holder, so a swipe and the next button move the
 * same current position. Both then refresh the screen's extra info for that photo. The many-photo
 * save keeps its saved URIs in a shared holder, so later taps reuse the first successful save.
 * Sharing instead builds file-provider URIs for the temp files on every tap and grants the
 * receiving app read access.
 */
package com.dormeza.talsazo.ui.preview

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.util.show
import com.dormeza.talsazo.R
import com.dormeza.talsazo.model.StudioMaterial
import com.solraren.imagetool.picker.OnViewPagerListener
import com.solraren.imagetool.picker.PhotoItem
import com.solraren.imagetool.util.getTempImgSavedDir
import org.jetbrains.anko.startActivity
import java.io.File
import kotlin.jvm.internal.Ref

/** Pages to the next result; the last one stays. */
class NextClickListener(
    private val index: Ref.IntRef,
    val activity: PreviewActivity,
    private val size: Int,
    private val isMuti: Boolean,
    private val photos: ArrayList<PhotoItem>,
    private val material: StudioMaterial?,
    private val succTips: String?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Steps forward, then clamps to the last index, so on the last photo a tap shows it again.
        // With size 3 and index 2, the value goes to 3 and back to 2.
        index.element++
        if (index.element > size - 1) index.element = size - 1
        // The list jumps without animation, and the holder's index, not the list's scroll state,
        // picks the photo whose info is shown.
        activity.findViewById<RecyclerView>(R.id.rv_ap_img).scrollToPosition(index.element)
        activity.initExtInf(photos[index.element])
    }
}

/** Follows a swipe to another result. */
class PagerListener(
    private val index: Ref.IntRef,
    val activity: PreviewActivity,
    private val size: Int,
    private val isMuti: Boolean,
    private val photos: ArrayList<PhotoItem>,
    private val material: StudioMaterial?,
    private val succTips: String?
) : OnViewPagerListener {
    override fun onInitComplete() {}
    override fun onPageReleased(isNext: Boolean, position: Int) {}
    override fun onPageSelected(position: Int, isBottom: Boolean) {
        // Writes the swiped-to position into the shared holder, so the next button continues from
        // there.
        index.element = position
        activity.initExtInf(photos[position])
    }
}

/** Saves every result to the album once, after the storage permission. */
class MultiSaveListener(
    private val savedUris: Ref.ObjectRef<ArrayList<Uri>>,
    val activity: PreviewActivity,
    private val size: Int,
    private val isMuti: Boolean,
    private val photos: ArrayList<PhotoItem>,
    private val material: StudioMaterial?,
    private val succTips: String?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.checkPermission {
            // Saves only while the holder is empty. Once a save returned URIs, further taps show
            // the success tip without writing again. An empty result leaves the holder empty, so
            // the next tap tries again.
            if (savedUris.element.isEmpty()) savedUris.element = activity.mutiSaveAblum(photos)
            // An empty list after the attempt means nothing was saved. A null succTips shows an
            // empty message.
            show(if (savedUris.element.isEmpty()) activity.getString(R.string.save_failed_reason_3) else succTips ?: "")
        }
    }
}

/** Shares every result. */
class MultiShareListener(
    private val savedUris: Ref.ObjectRef<ArrayList<Uri>>,
    val activity: PreviewActivity,
    private val size: Int,
    private val isMuti: Boolean,
    private val photos: ArrayList<PhotoItem>,
    private val material: StudioMaterial?,
    private val succTips: String?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Each result gets a content URI for its temp file, built the same way as the single
        // share.
        val uris = ArrayList(photos.map { shareUri(activity, it) })
        // The read grant lets the chosen app open these content URIs; the chooser wraps the send
        // so the user picks the target.
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.preview_share)))
    }
}

/** Saves the one result to the album, after the storage permission. */
class SingleSaveListener(
    private val photo: PhotoItem,
    val activity: PreviewActivity,
    private val size: Int,
    private val isMuti: Boolean,
    private val photos: ArrayList<PhotoItem>,
    private val material: StudioMaterial?,
    private val succTips: String?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.checkPermission {
            // saveAblum shows its own error text through the lambda; only a non-null URI counts as
            // saved.
            val uri = activity.saveAblum(photo) { show(it) }
            if (uri != null) {
                // The URI is stored on the screen, so it outlives this listener.
                activity.savedPicUri = uri
                show(succTips ?: "")
            }
        }
    }
}

/** Shares the one result. */
class SingleShareListener(
    private val photo: PhotoItem,
    val activity: PreviewActivity,
    private val size: Int,
    private val isMuti: Boolean,
    private val photos: ArrayList<PhotoItem>,
    private val material: StudioMaterial?,
    private val succTips: String?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // A single stream extra, where the many-photo share puts a list.
        val intent = Intent(Intent.ACTION_SEND).setType("image/*")
            .putExtra(Intent.EXTRA_STREAM, shareUri(activity, photo))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.preview_share)))
    }
}

/** Opens the one result full screen. */
class PreviewClickListener(
    private val photo: PhotoItem,
    val activity: PreviewActivity,
    private val size: Int,
    private val isMuti: Boolean,
    private val photos: ArrayList<PhotoItem>,
    private val material: StudioMaterial?,
    private val succTips: String?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // SingleImagePreviewActivity reads these two extras under the same keys.
        activity.startActivity<SingleImagePreviewActivity>("preview_photo" to material, "pos" to 0)
    }
}

/** A result's file, offered to other apps through the app's file provider. */
private fun shareUri(activity: PreviewActivity, photo: PhotoItem): Uri =
    FileProvider.getUriForFile(activity, "${activity.packageName}.imfileprovider",
        File("${getTempImgSavedDir()?.absolutePath}/${photo.fileName}"))
