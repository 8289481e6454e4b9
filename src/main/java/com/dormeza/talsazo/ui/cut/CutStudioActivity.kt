/*
 * Provides the crop studio screen, which offers three crop modes: fixed ratios, fixed pixel sizes
 * and mask shapes. It renders and saves the cropped result of every photo. studioCreate builds one
 * CutSingleMaskInf per photo, fills the three option lists and wires the tabs to switchMode.
 * switchMode stores the chosen mode's default model in toolGatherModel.cutTool and installs the
 * matching adapter, and picking an entry goes through notifyPhotoViews. preView then runs
 * singleCutTaskProgress for each photo on a worker thread. That step reads the shared cutTool
 * state and each photo's percent rectangle, cuts the bitmap, optionally resizes or shapes it, and
 * saves it.
 */
package com.dormeza.talsazo.ui.cut

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.solraren.frame.util.SystemUtil
import com.solraren.imagetool.picker.PhotoItem
import com.solraren.imagetool.util.getRenameExtensionName
import com.solraren.imagetool.util.resetHW
import com.solraren.imagetool.util.rotateBitmap
import com.solraren.imagetool.util.saveIMBitmap
import com.dormeza.talsazo.R
import com.dormeza.talsazo.model.CutSingleMaskInf
import com.dormeza.talsazo.ui.BaseStudioActivity

import app.util.getDrawable
import app.util.logDebug
import kotlin.math.roundToInt
import app.util.show
import app.constants.AppConstants

import kotlin.concurrent.thread

/**
 * Mode lists are built once in studioCreate; switchMode resets their isSelected flags and the
 * cutTool models every time a tab is chosen.
 */
class CutStudioActivity : BaseStudioActivity(R.layout.activity_studio_cut) {
    /**
     * Entries of the ratio tab; index 0 is the original-ratio entry whose ratio refreshRatio
     * overwrites.
     */
    var normalRatioList: MutableList<CutModeModel> = mutableListOf()
    /**
     * Entries of the size tab; singleCutTaskProgress derives the crop ratio from each entry's
     * widthPx and heightPx, e.g. 413 and 579 give about 0.713.
     */
    var normalSizeList: MutableList<CutModeModel> = mutableListOf()
    /**
     * Entries of the shape tab; in shape mode the mask drawable of the chosen entry sets the crop
     * ratio.
     */
    var shapeSizeList: MutableList<CutShapeModel> = mutableListOf()


    /**
     * Ratios are width over height, and the decimals approximate the labels, e.g. 0.666666666667
     * for "2：3". The first entry starts at 1F and is marked selected; refreshRatio later replaces
     * that 1F.
     */
    private fun initNormalRatioList() {
        normalRatioList.add(CutModeModel(getString(R.string.cut_type_ori), 1F, true))
        // -1F marks the free entry; singleCutTaskProgress swaps it for the per-photo freeRatio or
        // falls back to 1F.
        normalRatioList.add(CutModeModel(getString(R.string.cut_type_free), -1F))
        normalRatioList.add(CutModeModel("1：1", 1F))
        normalRatioList.add(CutModeModel("2：3", 0.666666666667F))
        normalRatioList.add(CutModeModel("3：2", 1.5F))
        normalRatioList.add(CutModeModel("4：3", 1.333333333333F))
        normalRatioList.add(CutModeModel("3：4", 0.75F))
        normalRatioList.add(CutModeModel("4：5", .8F))
        normalRatioList.add(CutModeModel("5：4", 1.25F))
        normalRatioList.add(CutModeModel("5：7", 0.714285714286F))
        normalRatioList.add(CutModeModel("7：5", 1.4F))
        normalRatioList.add(CutModeModel("9：16", .5625F))
        normalRatioList.add(CutModeModel("16：9", 1.77777777778F))
    }

    /**
     * Ratio is 0F for every entry because size mode never reads it; only the pixel width and
     * height matter.
     */
    private fun initNormalSizeList() {
        // The first entry takes the device screen size and starts selected.
        normalSizeList.add(
            CutModeModel(
                getString(R.string.cut_type_phone), 0F, true,
                SystemUtil.getScreenWidth(), SystemUtil.getScreenHeight(this@CutStudioActivity)
            )
        )
        normalSizeList.add(CutModeModel(getString(R.string.cut_type_i1s), 0F, false, 259, 377))
        normalSizeList.add(CutModeModel(getString(R.string.cut_type_i1), 0F, false, 295, 413))
        normalSizeList.add(CutModeModel(getString(R.string.cut_type_i1p), 0F, false, 390, 567))
        normalSizeList.add(CutModeModel(getString(R.string.cut_type_i2s), 0F, false, 413, 531))
        normalSizeList.add(CutModeModel(getString(R.string.cut_type_i2), 0F, false, 413, 579))
        normalSizeList.add(CutModeModel(getString(R.string.cut_type_i2p), 0F, false, 413, 625))
        normalSizeList.add(CutModeModel(getString(R.string.cut_type_i5), 0F, false, 1050, 1500))
        normalSizeList.add(CutModeModel(getString(R.string.cut_type_i5l), 0F, false, 1500, 1050))
        normalSizeList.add(CutModeModel(getString(R.string.cut_type_sfz), 0F, false, 358, 441))
        normalSizeList.add(CutModeModel(getString(R.string.cut_type_jsz), 0F, false, 260, 378))
        normalSizeList.add(CutModeModel(getString(R.string.cut_type_byz), 0F, false, 480, 640))
        normalSizeList.add(CutModeModel(getString(R.string.cut_type_46e), 0F, false, 240, 320))
    }

    /**
     * Each entry carries a label and three drawable resources; the first entry alone is flagged
     * selected, and switchMode later reselects it by its shapeRes.
     */
    private fun initShapeList() {
        shapeSizeList.add(
            CutShapeModel(
                getString(R.string.cut_shape_yuan),
                R.mipmap.icon_shape_yuan, R.mipmap.icon_mask_neiqieyuan,
                R.mipmap.icon_cover_neiqieyuan, true
            )
        )
        shapeSizeList.add(
            CutShapeModel(
                getString(R.string.cut_shape_rect),
                R.mipmap.icon_shape_qieyuanjiao, R.mipmap.icon_mask_qieyuanjiao,
                R.mipmap.icon_cover_qieyuanjiao
            )
        )
        shapeSizeList.add(
            CutShapeModel(
                getString(R.string.cut_shape_heart),
                R.mipmap.icon_shape_aixin, R.mipmap.icon_mask_aixin,
                R.mipmap.icon_cover_aixin
            )
        )
        shapeSizeList.add(
            CutShapeModel(
                getString(R.string.cut_shape_triangle),
                R.mipmap.icon_shape_sanjiao, R.mipmap.icon_mask_sanjiao,
                R.mipmap.icon_cover_sanjiao
            )
        )
        shapeSizeList.add(
            CutShapeModel(
                getString(R.string.cut_shape_5xing),
                R.mipmap.icon_shape_wujiaoxing, R.mipmap.icon_mask_wujiaoxing,
                R.mipmap.icon_cover_wujiaoxing
            )
        )
        shapeSizeList.add(
            CutShapeModel(
                getString(R.string.cut_shape_6bian),
                R.mipmap.icon_shape_liubianxing, R.mipmap.icon_mask_liubianxing,
                R.mipmap.icon_cover_liubianxing
            )
        )
        shapeSizeList.add(
            CutShapeModel(
                getString(R.string.cut_shape_water),
                R.mipmap.icon_shape_shuidi, R.mipmap.icon_mask_shuidi,
                R.mipmap.icon_cover_shuidi
            )
        )
        shapeSizeList.add(
            CutShapeModel(
                getString(R.string.cut_shape_flower),
                R.mipmap.icon_shape_hua, R.mipmap.icon_mask_hua,
                R.mipmap.icon_cover_hua
            )
        )
    }

    /**
     * 通知主图裁剪
     */
    private fun notifyPhotoViews(currentCutModeModel: CutModeModel?, currentShapeModel: CutShapeModel?) {
        // Both models are written before the refresh so the rebound item sees the new choice; the
        // unused one is passed as null, keeping only one mode active.
        toolGatherModel.cutTool.currentShapeModel = currentShapeModel
        toolGatherModel.cutTool.currentCutModeModel = currentCutModeModel
        // Marks the session as edited, since a crop setting changed.
        isModify = true
        //通过payload局部刷新当前图片
        multiAdapter.notifyItemChanged(currentPos, 2131231330)
    }


    /**
     * Per-photo state must exist before switchMode triggers the first item refresh, so the mask
     * map is filled first.
     */
    override fun studioCreate() {
        toolGatherModel.photoList.forEachIndexed { index, it ->
            resetHW(it)
            // Keyed by original path, which is how preView later finds the entry; the index and
            // the original extension are kept so ratio and size modes can save with that
            // extension.
            toolGatherModel.cutTool.cutMaskInfGroup[it.oriPath] = CutSingleMaskInf(index).apply { oriExtendName = getRenameExtensionName(it.name) }
        }
        // When the shown photo changes, the original-ratio entry is recomputed for it and the item
        // is redrawn.
        picChangeListener = {
            refreshRatio()
            multiAdapter.notifyItemChanged(currentPos, 2131231330)
        }
        initNormalRatioList()
        initNormalSizeList()
        initShapeList()
        // The single horizontal list is reused by all three modes; switchMode only swaps its
        // adapter.
        findViewById<RecyclerView>(R.id.rv_asc_normal).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Applies whatever selectMode holds at start, so the matching adapter and tab state appear
        // at once.
        switchMode()

        findViewById<TextView>(R.id.tv_asc_ratio).setOnClickListener {
            toolGatherModel.cutTool.selectMode = AppConstants.getFirstValue()
            switchMode()
        }

        // Marks the size and shape tabs, which are the two modes switchMode flags as needing VIP.
        setVipIcon(findViewById(R.id.tv_asc_size), 15F)
        setVipIcon(findViewById(R.id.tv_asc_shape), 15F)
        findViewById<TextView>(R.id.tv_asc_size).setOnClickListener {
            toolGatherModel.cutTool.selectMode = AppConstants.getSecondValue()
            switchMode()
        }
        findViewById<TextView>(R.id.tv_asc_shape).setOnClickListener {
            toolGatherModel.cutTool.selectMode = AppConstants.getThirdValue()
            switchMode()
        }
    }


    /**
     * Cropping decodes full-size bitmaps, so the loop runs off the main thread, one photo after
     * another; each photo's Boolean outcome is forwarded to processResult.
     */
    override fun preView() {
        thread {
            material.currentPhotos.forEach {
                val maskInf = toolGatherModel.cutTool.cutMaskInfGroup[it.oriPath]
                singleCutTaskProgress(maskInf, it) {
                    processResult(it)
                }
            }
        }
    }

    /**
     * 单个任务的裁剪
     */
    private fun singleCutTaskProgress(
        inf: CutSingleMaskInf?,
        item: PhotoItem,
        processResult: (Boolean) -> Unit
    ) {
        // Any exception in decoding, cutting or saving is caught below and reported as false, so
        // one bad photo does not stop the loop in preView.
        try {
            val currentTool = toolGatherModel.cutTool
            // The photo is decoded from its original path and rotated by its stored rotation
            // before any percentages are applied, so crop edges refer to the rotated image.
            val oriBitmap =
                rotateBitmap(BitmapFactory.decodeFile(item.oriPath),
                    item.rotation.toFloat())
            val currentRatioModel = currentTool.currentCutModeModel
            val currentShape = currentTool.currentShapeModel
            // inf is null when the photo has no entry in cutMaskInfGroup; zero dimensions would
            // break the ratio division below.
            if (oriBitmap == null || oriBitmap.height == 0 || oriBitmap.width == 0 || inf == null) {
                //异常发生
                logDebug("【singleCutTaskProgress】图片信息校验异常")
                processResult(false)
                return
            }
            // For a 4000 by 3000 image this is about 1.333.
            val oriRatio = oriBitmap.width * 1F / oriBitmap.height
            val nowPercentInf = inf.nowPercentInf
            // Width over height of the crop; the cut height is derived from the cut width through
            // it.
            var finalRatio = 1F
            var finalResizeBitmap: Bitmap? = null
            // Fallback edges for any side the user has not set (negative in nowPercentInf). If
            // selectMode matches no branch it stays all zero, the cut width becomes 0,
            // Bitmap.createBitmap throws, and the catch reports false.
            val defaultPercentInf = RectF(0F, 0F, 0F, 0F)
            /**
             * 默认的裁剪模式
             */
            when (currentTool.selectMode) {
                AppConstants.getFirstValue() -> {
                    //常用比例
                    if (currentRatioModel == null) {
                        logDebug("【singleCutTaskProgress】未找到可用裁剪配置信息")
                        processResult(false)
                        return
                    }
                    //图片使用原始的图片后缀进行使用
                    item.extendName = inf.oriExtendName
                    // With the free entry, the ratio the user dragged on this photo (when set) replaces
                    // the entry's -1F marker.
                    finalRatio = when (val free = inf.freeRatio.takeIf { it > 0 && currentRatioModel.ratio == -1F }) {
                        null -> currentRatioModel.ratio
                        else -> free
                    }
                    // The original-ratio entry uses the decoded bitmap's own ratio, so its stored
                    // ratio value does not matter here.
                    if (currentRatioModel.mode == getString(R.string.cut_type_ori))
                        finalRatio = oriRatio
                    // Free mode with no freeRatio on this photo still holds -1F here; a square
                    // default is used.
                    if (finalRatio == -1F)
                    //不固定比例
                        finalRatio = 1F
                    // The default rectangle is derived from the image ratio and the target ratio.
                    initDefaultCutPercentByRatio(
                        oriRatio,
                        finalRatio,
                        defaultPercentInf
                    )
                }
                AppConstants.getSecondValue() -> {
                    //常用尺寸
                    if (currentRatioModel == null) {
                        logDebug("【singleCutTaskProgress】未找到可用裁剪配置信息")
                        processResult(false)
                        return
                    }
                    item.extendName = inf.oriExtendName
                    // The lambda given to initDefaultCutPercentByPX sets needResizePx on this
                    // photo's entry when the helper calls it.
                    finalRatio = currentRatioModel.widthPx * 1F / currentRatioModel.heightPx
                    initDefaultCutPercentByPX(oriBitmap, currentRatioModel, defaultPercentInf) {
                        inf.needResizePx = true
                    }
                }
                AppConstants.getThirdValue() -> {
                    //形状裁剪
                    if (currentShape == null) {
                        logDebug("【singleCutTaskProgress】未找到可用裁剪配置信息")
                        processResult(false)
                        return
                    }
                    // Shape output always uses png, unlike the other modes, which reuse the
                    // photo's original extension.
                    item.extendName = "png"
                    val drawable = getDrawable(currentShape.maskRes)
                    if (drawable == null || drawable.intrinsicWidth == 0 || drawable.intrinsicHeight == 0) {
                        logDebug("【singleCutTaskProgress】shape模式，mask信息获取失败")
                        processResult(false)
                        return
                    }
                    // A mask of 300 by 270 gives about 1.111; the zero checks above keep this
                    // division defined.
                    finalRatio =
                        drawable.intrinsicWidth * 1F / drawable.intrinsicHeight
                    initDefaultCutPercentByRatio(
                        oriRatio,
                        finalRatio,
                        defaultPercentInf
                    )
                }
            }

            //获取当前配置的百分比范围
            val currentLeft =
                if (nowPercentInf.left < 0) defaultPercentInf.left else nowPercentInf.left
            // Each edge falls back to its default on its own, so a photo can mix user-set and
            // default sides.
            val currentRight =
                if (nowPercentInf.right < 0) defaultPercentInf.right else nowPercentInf.right
            val currentTop =
                if (nowPercentInf.top < 0) defaultPercentInf.top else nowPercentInf.top
            val currentBottom =
                if (nowPercentInf.bottom < 0) defaultPercentInf.bottom else nowPercentInf.bottom
            //百分比换算为bitmap展示位置内的裁剪范围
            val startX: Int = (currentLeft * oriBitmap.width).roundToInt()
            // Only left, right and top set the rectangle; its height comes from the cut width and
            // finalRatio.
            val startY: Int = (currentTop * oriBitmap.height).roundToInt()
            // Example: width 4000, left 0.1, right 0.9 gives startX 400 and cutWidth 3200; with
            // finalRatio 1.5, cutHeight is 2133.
            var cutWidth = (currentRight * oriBitmap.width).roundToInt() - startX
            var cutHeight = (cutWidth / finalRatio).roundToInt()
            // The clamps keep the rectangle inside the bitmap: with height 3000 and top 0.5,
            // startY is 1500, and 1500 + 2133 exceeds 3000, so cutHeight becomes 1500, which
            // changes the ratio.
            if (startX + cutWidth > oriBitmap.width) {
                //超出横向
                cutWidth = oriBitmap.width - startX
            }
            if (startY + cutHeight > oriBitmap.height) {
                //超出纵向
                cutHeight = oriBitmap.height - startY
            }
            // The cut is taken from the rotated bitmap, which is recycled after saving.
            var baseCutBitmap =
                Bitmap.createBitmap(oriBitmap, startX, startY, cutWidth, cutHeight)
            /**
             * 处理裁剪mask
             */
            val currentCutModeModel = toolGatherModel.cutTool.currentCutModeModel

            if (currentCutModeModel != null) {
                // A resize happens only in size mode and when the cut differs from the target,
                // e.g. an 800 by 1121 cut stretched to 413 by 579.
                val needResize = currentCutModeModel.widthPx != baseCutBitmap.width
                        || cutHeight != currentCutModeModel.heightPx
                //需要进行缩放
                val resizeBaseBitmap = if (toolGatherModel.cutTool.selectMode == AppConstants.getSecondValue() && needResize)
                    resizeResult(baseCutBitmap, currentCutModeModel) else null
                // Stays null in ratio mode, so the plain cut is saved.
                finalResizeBitmap = resizeBaseBitmap
            }
            val currentShapeModel = toolGatherModel.cutTool.currentShapeModel
            // In shape mode the masked result replaces the cut for saving.
            if (currentShapeModel != null && toolGatherModel.cutTool.selectMode == AppConstants.getThirdValue())
                finalResizeBitmap = cutShapeResult(baseCutBitmap, currentShapeModel)
            //保存图片
            val success =
                if (finalResizeBitmap != null) saveIMBitmap(finalResizeBitmap, item) else saveIMBitmap(
                    baseCutBitmap, item
                )
            // Bitmaps are recycled only after saving has finished with them; the recycle calls are
            // skipped if an exception jumps to the catch.
            oriBitmap.recycle()
            baseCutBitmap.recycle()
            finalResizeBitmap?.recycle()
            if (success)
                processResult(true)
            else
                processResult(false)
        } catch (e: Exception) {
            // Any failure in the steps above ends up here and is reported as false to the caller.
            e.printStackTrace()
            logDebug("[singleCutTaskProgress] 代码执行异常")
            processResult(false)
        }
    }

    /**
     * 模式切换
     */
    private fun switchMode() {

        // All three tabs plus the chosen one go to switchBottomSections, which sets their selected
        // look.
        val mTitleGroup = arrayListOf(
            findViewById<TextView>(R.id.tv_asc_ratio),
            findViewById<TextView>(R.id.tv_asc_size),
            findViewById<TextView>(R.id.tv_asc_shape)
        )

        // Keeps the ratio tab as the highlighted one if selectMode matches no branch.
        var selectedTab = findViewById<TextView>(R.id.tv_asc_ratio)

        // Ratio mode is the only mode that does not need VIP.
        this.isCurrentModeNeedVip =
            toolGatherModel.cutTool.selectMode == AppConstants.getSecondValue()
                    || toolGatherModel.cutTool.selectMode == AppConstants.getThirdValue()

        // Each branch clears the other mode's model and selects the list's first entry, so
        // returning to a tab discards an earlier choice within it.
        when (toolGatherModel.cutTool.selectMode) {
            AppConstants.getFirstValue() -> {

                this.currentMode = "常用比例"
                selectedTab = findViewById(R.id.tv_asc_ratio)
                refreshRatio()
                toolGatherModel.cutTool.currentShapeModel = null
                // refreshRatio runs first so the original-ratio entry already holds the shown
                // photo's ratio when it is selected.
                toolGatherModel.cutTool.currentCutModeModel = normalRatioList[0]
                normalRatioList.forEach {
                    // Selection is matched by label text, which is the same string used to build
                    // the first entry.
                    it.isSelected = it.mode == getString(R.string.cut_type_ori)
                }
                findViewById<RecyclerView>(R.id.rv_asc_normal).adapter =
                    CutModeSelectAdapter(normalRatioList) {
                        notifyPhotoViews(it, null)
                    }
            }
            AppConstants.getSecondValue() -> {

                this.currentMode = "常用尺寸"
                selectedTab = findViewById(R.id.tv_asc_size)
                toolGatherModel.cutTool.currentShapeModel = null
                toolGatherModel.cutTool.currentCutModeModel = normalSizeList[0]
                normalSizeList.forEach {
                    it.isSelected = it.mode == getString(R.string.cut_type_phone)
                }
                findViewById<RecyclerView>(R.id.rv_asc_normal).adapter =
                    CutModeSelectAdapter(normalSizeList) {
                        notifyPhotoViews(it, null)
                    }

            }
            AppConstants.getThirdValue() -> {

                this.currentMode = "形状裁剪"
                selectedTab = findViewById(R.id.tv_asc_shape)
                toolGatherModel.cutTool.currentCutModeModel = null
                toolGatherModel.cutTool.currentShapeModel = shapeSizeList[0]
                shapeSizeList.forEach {
                    // The shape tab matches by resource id instead of label.
                    it.isSelected = it.shapeRes == R.mipmap.icon_shape_yuan
                }
                findViewById<RecyclerView>(R.id.rv_asc_normal).adapter =
                    CutShapeAdapter(shapeSizeList) {
                        notifyPhotoViews(null, it)
                    }
            }
        }
        //通知主图刷新

        multiAdapter.notifyItemChanged(currentPos, 2131231330)

        // Runs after the adapter swap and item refresh, once selectedTab is set by the branch.
        switchBottomSections(mTitleGroup, selectedTab)
    }

    /**
     * Writes the current photo's width over height into the original-ratio entry, e.g. 3000 by
     * 4000 gives 0.75.
     */
    private fun refreshRatio() {
        // Out-of-range positions, such as -1 or a list shorter than currentPos, are ignored.
        if (currentPos >= 0 && material.currentPhotos.size > currentPos)
            material.currentPhotos[currentPos].apply {
                // Zero height is skipped to avoid dividing by zero, and an empty list is skipped
                // because index 0 must exist.
                if (height != 0 && normalRatioList.isNotEmpty()) {
                    val newRatio = width * 1F / height
                    normalRatioList[0].ratio = newRatio
                }
            }
    }

    /**
     * Stretches the whole source bitmap into the model's exact pixel size without keeping its
     * aspect ratio.
     */
    private fun resizeResult(bitmap: Bitmap?, model: CutModeModel): Bitmap? {

        val width = model.widthPx
        val height = model.heightPx
        // The output is allocated at the target width and height before the null check, in
        // ARGB_8888.
        val outputBitmap =
            Bitmap.createBitmap(
                width, height,
                Bitmap.Config.ARGB_8888
            )
        val canvas = Canvas(outputBitmap)
        canvas.save()

        // A null input shows a tip and returns null, so the caller falls back to saving the
        // uncut-size bitmap.
        if (bitmap == null) {
            show(getString(R.string.tips_bitmap_err))
            return bitmap
        }
        val originalBitmapRect =
            Rect(
                0, 0, bitmap.width,
                bitmap.height
            )
        val outputRect = Rect(0, 0, width, height)
        // Source rectangle is the full input and destination the full output, which scales both
        // axes independently, e.g. 800 by 1121 into 413 by 579.
        canvas.drawBitmap(bitmap, originalBitmapRect, outputRect, null)
        canvas.restore()
        return outputBitmap
    }
}
