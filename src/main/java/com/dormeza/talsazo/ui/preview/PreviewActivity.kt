/*
 * Shows the images produced for a StudioMaterial passed in the "preview_photo" extra, reading each
 * one from the temp image directory by its fileName. With two or more photos it builds a
 * horizontally paged RecyclerView. The arrow listeners and the pager listener all read and write
 * one shared Ref.IntRef holding the current page. With one photo it loads the file into a single
 * ImageView instead. Save and share buttons get listener objects that call back into
 * checkPermission, saveAblum and mutiSaveAblum. A grid of further tools, filtered by the single or
 * multi exclusion rules, reopens the same material in another tool.
 */
package com.dormeza.talsazo.ui.preview

import android.graphics.BitmapFactory
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ids.AdBanner
import app.util.DecimalUtils
import app.util.getFileSize
import app.util.getLongValue
import app.util.logDebug
import app.util.putLocalLong
import app.util.show
import com.solraren.frame.base.BaseLayoutActivity
import com.solraren.imagetool.picker.PhotoItem
import com.solraren.imagetool.picker.ViewPagerLayoutManager
import com.solraren.imagetool.util.ablumUpdate2 as copyToAlbum
import com.solraren.imagetool.util.getExtensionName
import com.solraren.imagetool.util.getTempImgSavedDir
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.dormeza.talsazo.MainActivity
import com.dormeza.talsazo.R
import com.dormeza.talsazo.config.ToolConfig
import com.dormeza.talsazo.model.StudioMaterial
import com.dormeza.talsazo.ui.tools.ToolItemModel
import com.dormeza.talsazo.util.isAdDisabled
import com.dormeza.talsazo.util.isMultiToolExcluded
import com.dormeza.talsazo.util.isSingleToolExcluded
import com.dormeza.talsazo.util.logEvent
import com.dormeza.talsazo.util.openToolMaterial
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.startActivity
import java.io.File

class PreviewActivity : BaseLayoutActivity(R.layout.activity_preview) {

    /**
     * Internal so the separate listener classes in this package can read and set it.
     */
    internal var savedPicUri: Uri? = null

    /**
     * Runs granted at once if write-storage permission is already held. If a denial was recorded
     * recently, it only shows a message and does not ask again. Otherwise it asks and runs granted
     * only on approval. Any Throwable is swallowed, so the callback may silently not run.
     */
    internal fun checkPermission(granted: () -> Unit) {
        try {
            if (!XXPermissions.isGranted(this, Permission.WRITE_EXTERNAL_STORAGE)) {
                //最近拒绝过，不再申请
                if (System.currentTimeMillis() - getLongValue("sp_permission_denied_time") <= 89400000) {
                    show(getString(R.string.permission_denied))
                    return
                }
                logEvent("预览页-存储写权限申请发起")
                XXPermissions.with(this).permission(Permission.WRITE_EXTERNAL_STORAGE).request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                        granted()
                        logEvent("预览页-存储写权限-允许")
                    }

                    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                        show(getString(R.string.ask_permission_failed))
                        // Stores the denial time that the check above reads on the next call.
                        putLocalLong("sp_permission_denied_time", System.currentTimeMillis())
                        logEvent("预览页-存储写权限-拒绝")
                    }

                })
            } else {
                granted()
            }
        } catch (e: Throwable) {
            //忽略异常
        }
    }

    /**
     * Returns at once on an empty list. For each photo it builds a content Uri for the temp file
     * through FileProvider, using the authority "<packageName>.imfileprovider".
     */
    fun shareFile(photos: ArrayList<PhotoItem>) {
        if (photos.size == 0) return
        photos.forEach { photo ->
            val imagePath = "${getTempImgSavedDir()?.absolutePath}/${photo.fileName}"
            val imgFile = File(imagePath)
            FileProvider.getUriForFile(
                this@PreviewActivity,
                "$packageName.imfileprovider",
                imgFile
            )
        }
    }


    /**
     * Fills tv_ap_size with the extension, file size and pixel dimensions of one photo. create
     * calls it for the first photo, and the page listeners call it on each page change. If
     * anything throws, the previous text stays.
     */
    internal fun initExtInf(photo: PhotoItem) {
        try {
            val filePath = "${getTempImgSavedDir()?.absolutePath}/${photo.fileName}"
            //格式
            val format = getExtensionName(photo.fileName)
            //大小-从文件本身取
            val size = DecimalUtils.formatFileSize(File(filePath).getFileSize())
            //画幅
            val options = BitmapFactory.Options()
            // Only the header is read and no bitmap is allocated. If the file cannot be decoded,
            // outWidth and outHeight are left at -1.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(filePath, options)
            val width = options.outWidth
            val height = options.outHeight
            // For a 1080 by 1920 JPEG the text ends with "1080 x 1920 ". The labels before it come
            // from string resources.
            findViewById<TextView>(R.id.tv_ap_size).text = getString(R.string.base_inf_format) + "：" + format + " " + getString(R.string.base_inf_count) + "：" + size + " " + getString(R.string.base_inf_wh) + "：" + width + " x " + height + " "
        } catch (e: Throwable) {
            //忽略异常
        }
    }

    /**
     * Saves photos one by one in list order and keeps only the non-null URIs, so the result can be
     * shorter than the input. i runs from 1 to size for the debug log, for example "3 / 5".
     */
    internal fun mutiSaveAblum(photos: ArrayList<PhotoItem>): ArrayList<Uri> {
        val listUri = arrayListOf<Uri>()
        var i = 1
        val size = photos.size
        photos.forEach { photo ->
            val uri = saveAblum(photo)
            if (uri != null) listUri.add(uri)
            logDebug("保存进度：$i / $size")
            i++
        }
        return listUri
    }

    /**
     * Points sourcePath and name at the temp file before copying, so the album copier reads from
     * the temp directory. This changes the passed PhotoItem in place. It returns the copier's Uri,
     * or null. failed defaults to doing nothing.
     */
    internal fun saveAblum(
        photo: PhotoItem,
        failed: (String) -> Unit = {}
    ): Uri? {
        val imagePath = "${getTempImgSavedDir()?.absolutePath}/${photo.fileName}"
        photo.sourcePath = imagePath
        photo.name = photo.fileName
        return copyToAlbum(this, photo, failed)
    }

    override fun create() {
        val succTips = getString(R.string.tips_save_succ)
        ImmersionBar.with(this).statusBarView(R.id.top_view).statusBarColor(R.color.mainColor).init()
        findViewById<Button>(R.id.btn_icst_preview).text = getString(R.string.preview_back_home)
        findViewById<Button>(R.id.btn_icst_preview).visibility = View.VISIBLE
        // If the extra is missing, photos is null and sizePic is 0. The whole preview block is
        // then skipped, but the tool grid and buttons are still set up.
        val material = intent.getParcelableExtra<StudioMaterial>("preview_photo")
        val photos = material?.photos
        val sizePic = (photos?.size ?: 0)
        // True only for two or more photos. Exactly one photo takes the single-image branch.
        val isMuti = sizePic > 1
        //展示
        if (photos != null) {
            // A non-null but empty list returns here, before the tool grid, buttons and banner are
            // set up.
            if (sizePic == 0) {
                show(getString(R.string.none_photo))
                return
            }
            if (isMuti) {
                findViewById<ImageView>(R.id.iv_ap_left).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_ap_right).visibility = View.VISIBLE
                // The left, right and pager listeners share this one holder, so every control sees
                // the same page. It starts at 0 to match initExtInf(photos[0]) below.
                val index = Ref.IntRef()
                index.element = 0
                findViewById<ImageView>(R.id.iv_ap_left).setOnClickListener(PreviousClickListener(index,this, sizePic, isMuti, photos, material, succTips))
                findViewById<ImageView>(R.id.iv_ap_right).setOnClickListener(NextClickListener(index,this, sizePic, isMuti, photos, material, succTips))

                val viewPagerLayoutManager = ViewPagerLayoutManager(this, RecyclerView.HORIZONTAL)
                viewPagerLayoutManager.setOnViewPagerListener(PagerListener(index,this, sizePic, isMuti, photos, material, succTips))
                initExtInf(photos[0])
                //多图
                findViewById<RecyclerView>(R.id.rv_ap_img).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_ap_img).layoutManager = viewPagerLayoutManager
                // Tapping a page opens the full-screen preview with the whole material and the
                // tapped position.
                findViewById<RecyclerView>(R.id.rv_ap_img).adapter = PreviewMutiAdapter(photos) { pos ->
                    //点击单张预览
                    startActivity<SingleImagePreviewActivity>("preview_photo" to material, "pos" to pos)
                    overridePendingTransition(R.anim.cx_fade_in, R.anim.cx_fade_out)
                }
                //多图-保存
                val appSavedAlbumURIs = Ref.ObjectRef<ArrayList<Uri>>()
                // The save and share listeners share this holder. It starts empty.
                appSavedAlbumURIs.element = arrayListOf()
                findViewById<Button>(R.id.btn_ap_save).setOnClickListener(MultiSaveListener(appSavedAlbumURIs,this, sizePic, isMuti, photos, material, succTips))
                //多图-分享
                findViewById<Button>(R.id.btn_ap_share).setOnClickListener(MultiShareListener(appSavedAlbumURIs,this, sizePic, isMuti, photos, material, succTips))
            }
            //单图
            else {
                //显示
                val photo = photos[0]
                // Same temp-directory path rule as in saveAblum and initExtInf.
                val imagePath = "${getTempImgSavedDir()?.absolutePath}/${photo.fileName}"
                logDebug(imagePath)
                Glide.with(this).load(imagePath).into(findViewById<ImageView>(R.id.iv_ap_preview))
                initExtInf(photo)
                //保存
                findViewById<Button>(R.id.btn_ap_save).setOnClickListener(SingleSaveListener(photo,this, sizePic, isMuti, photos, material, succTips))
                //点击预览
                findViewById<ImageView>(R.id.iv_ap_preview).setOnClickListener(PreviewClickListener(photo,this, sizePic, isMuti, photos, material, succTips))
                //分享
                findViewById<Button>(R.id.btn_ap_share).setOnClickListener(SingleShareListener(photo,this, sizePic, isMuti, photos, material, succTips))
            }
        }
        //更多玩法
        findViewById<RecyclerView>(R.id.rv_ap_more).layoutManager = GridLayoutManager(this, 3)
        //只显示部分工具
        val list: MutableList<ToolItemModel> = if (isMuti) {
            arrayListOf<ToolItemModel>()
        } else {
            arrayListOf<ToolItemModel>()
        }.apply {
            // Every configured tool is offered unless the multi rule (two or more photos) or the
            // single rule excludes its type.
            ToolConfig.instance.tools.forEach { item ->
                val type = item.type
                if (isMuti) {
                    if (!isMultiToolExcluded(type)) add(item)
                } else {
                    if (!isSingleToolExcluded(type)) add(item)
                }
            }
        }

        findViewById<RecyclerView>(R.id.rv_ap_more).adapter = PreviewAdapterNew(list) { item ->
            material?.title = item.title
            material?.type = item.type
            val photos2 = material?.photos
            // The photos are left untouched when the material has none or the extra was missing.
            if (photos2 != null && sizePic > 0) {
                photos2.forEach { photo ->
                    photo.path = "${getTempImgSavedDir()?.absolutePath}/${photo.fileName}"
                    photo.fileSize = File(photo.path).getFileSize()
                    photo.name = photo.fileName
                    photo.picType = 0
                }
            }
            material?.let { openToolMaterial(this@PreviewActivity, it) }
        }
        //完成
        findViewById<Button>(R.id.btn_icst_cancel).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_icst_preview).setOnClickListener {
            // Clears the activity stack first, then opens MainActivity, then closes this screen.
            app.finishAllActivities()
            jumpTo(MainActivity())
            finish()
        }
        // The banner is attached only when ads are not disabled.
        if (!isAdDisabled()) {
            AdBanner(this).show(findViewById<FrameLayout>(R.id.rv_ap_ad))
        }
    }
}
