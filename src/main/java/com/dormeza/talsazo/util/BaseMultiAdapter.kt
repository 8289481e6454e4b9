/*
 * Binds each photo of the shared ToolGatherModel into a recycler row and turns the row into an
 * editor for the active tool: a rotation preview, a crop frame, text stickers, or a text or image
 * watermark. Only the row whose position equals currentShowPos gets these editing views; any other
 * tool type just loads the photo into iv_ibm_ctx with Glide. Images load asynchronously, so Glide
 * targets (RotateImageTarget, CutImageTarget) or a request listener apply the tool state once the
 * bitmap arrives. A path tag on the view lets a later bind skip the reload. Overlay views are
 * cached in the tool model and move between rows, so addItemView detaches them from any earlier
 * parent and retries after 100 ms while layout is not done.
 */
package com.dormeza.talsazo.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.advance.utils.AdvanceUtil
import app.constants.AppConstants
import app.util.DecimalUtils
import app.util.Logger
import app.util.getBitmapSize
import app.util.getStringRes
import app.util.show
import com.solraren.frame.base.BaseRvAdapter
import com.solraren.frame.util.MyTimer
import com.solraren.imagetool.picker.PhotoItem
import com.solraren.imagetool.util.rotateBitmapByDegree
import com.solraren.imagetool.widght.CropImageView
import com.solraren.imagetool.widght.ImageViewTouch
import com.solraren.imagetool.widght.ImageViewTouchBase
import com.solraren.imagetool.widght.ImageWaterView
import com.solraren.imagetool.widght.RotateImageView
import com.solraren.imagetool.widght.TextStickerView
import com.solraren.imagetool.widght.TextWaterView
import com.solraren.sdk.basic.itf.BYBaseCallBack
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.dormeza.talsazo.R
import com.dormeza.talsazo.config.ToolConfig
import com.dormeza.talsazo.model.ToolGatherModel
import kotlin.math.max
import kotlin.math.min

/**
 * 多功能og-adapter
 */
class BaseMultiAdapter(
    private val toolGatherModel: ToolGatherModel
) : BaseRvAdapter<PhotoItem>(toolGatherModel.photoList, R.layout.item_base_muti) {

    /**
     * Chooses the row's editor from toolType. The watermark and text branches go through
     * baseShowItem, so their overlay is only added once the photo is on screen.
     */
    override fun onBind(holder: View, pos: Int, item: PhotoItem) {
        when (toolGatherModel.toolType) {
            3 -> baseShowItem(holder, pos, item) { addTxtWater(holder) }
            ToolConfig.TOOL_CUT -> addCutImg(holder, pos, item)
            ToolConfig.TOOL_ROTATE -> addRotateImg(holder, pos, item)
            8 -> baseShowItem(holder, pos, item) { addText(holder) }
            ToolConfig.TOOL_IMAGE_WATER -> baseShowItem(holder, pos, item) { addImgWater(holder) }
            else -> {
                // This branch has no currentShowPos check, so every row in these modes shows its
                // photo.
                holder.findViewById<ImageView>(R.id.iv_ibm_ctx).visibility = View.VISIBLE
                Glide.with(mContext).load(item.path).into(holder.findViewById<ImageView>(R.id.iv_ibm_ctx))
            }
        }
        Logger.logDebug("")
    }

    /**
     * Whether this laid-out view already shows the item's photo. A recycled row is tagged with
     * the path of the photo it showed before, so it loads the new one.
     */
    private fun View.holdsPhotoOf(item: PhotoItem) = width > 0 && tag == item.path

    /**
     * Rows without fl_ibm_root and rows other than currentShowPos are left as they are, so only
     * the page being shown gets the rotate view.
     */
    private fun addRotateImg(holder: View, pos: Int, item: PhotoItem) {
        if (holder.findViewById<FrameLayout>(R.id.fl_ibm_root) == null) {
            Logger.logDebug("addRotateImg , fl_ibm_root is null")
            return
        }
        if (toolGatherModel.currentShowPos != pos) {
            Logger.logDebug("addRotateImg , not showing position")
            return
        }
        holder.findViewById<RotateImageView>(R.id.riv_ibm_img).visibility = View.VISIBLE
        // A measured view that holds this item's image only gets the rotation state reapplied.
        if (holder.findViewById<RotateImageView>(R.id.riv_ibm_img).holdsPhotoOf(item)) {
            updateRotate(holder.findViewById(R.id.riv_ibm_img), item)
        } else {
            holder.findViewById<RotateImageView>(R.id.riv_ibm_img).tag = item.path
            // On a fresh load, RotateImageTarget scales the bitmap, sizes the view and then calls
            // updateRotate itself.
            Glide.with(mContext).asBitmap().load(item.path)
                .into(RotateImageTarget(holder, this, pos, item))
        }
    }

    /**
     * Uses the same two guards as addRotateImg. iv defaults to iv_ibm_ctx, and doAdd is the
     * overlay step to run once the photo is visible.
     */
    private fun baseShowItem(
        holder: View,
        pos: Int,
        item: PhotoItem,
        iv: ImageView? = null,
        doAdd: () -> Unit
    ) {
        Logger.logDebug("baseShowItem , view = $holder")
        if (holder.findViewById<FrameLayout>(R.id.fl_ibm_root) == null) {
            Logger.logDebug("baseShowItem , fl_ibm_root is null")
            return
        }
        if (toolGatherModel.currentShowPos != pos) {
            Logger.logDebug("baseShowItem , not showing position")
            return
        }
        val target = iv ?: holder.findViewById(R.id.iv_ibm_ctx)
        target.visibility = View.VISIBLE
        // An already laid-out view that holds this item's image gets its overlay at once. Otherwise
        // the overlay waits for the image to load, and a failed load never adds it.
        if (target.holdsPhotoOf(item)) {
            doAdd()
        } else {
            // The tag is set before the request, so a later bind of the same item takes the doAdd
            // branch instead of reloading once the view has a width.
            target.tag = item.path
            Glide.with(mContext)
                .load(item.path)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide go on with its own failure handling for the
                        // target.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        doAdd()
                        // Returning false lets Glide still put the drawable into the target. doAdd
                        // runs first, and addItemView copes with a view that has no size yet.
                        return false
                    }
                })
                .into(target)
        }
    }

    /**
     * Sets a uniform view scale so that a photo turned by a quarter turn fits inside
     * maxLayoutWidth by maxLayoutHeight. For 0 or 180 degrees, or on any exception, the scale
     * stays 1. Example: a 1000x800 layout (ratio 1.25) and a 600x900 photo give a swapped ratio of
     * 900/600 = 1.5. That is not below 1.25, so scale = 1000/900 ≈ 1.11, and the turned 900x600
     * view becomes about 1000x667.
     */
    private fun getTurnFixScale(rot: RotateImageView, item: PhotoItem) {
        var scale = 1f
        try {
            val viewW = toolGatherModel.maxLayoutWidth.toFloat()
            val viewH = toolGatherModel.maxLayoutHeight.toFloat()
            val imgW = item.width.toFloat()
            val imgH = item.height.toFloat()
            val viewWHInOrigin = viewW / viewH
            val viewWHInAfterEX = imgH / imgW
            if (isNeedExchangeWH()) {
                if (viewWHInAfterEX < viewWHInOrigin) {
                    scale = viewH / imgW
                } else {
                    scale = viewW / imgH
                }
            }
            Logger.logDebug("getTurnFixScale scale = $scale  ,rot.height. = ${rot.height} , rot.width = ${rot.width} ,  viewWHAfterEX = $viewWHInAfterEX")
        } catch (ignore: Exception) {
        }
        rot.scaleX = scale
        rot.scaleY = scale
    }

    /**
     * Only exact clockDegrees values of 90 or 270 count as a turn that swaps width and height for
     * getTurnFixScale.
     */
    private fun isNeedExchangeWH(): Boolean {
        return toolGatherModel.rotateTool.clockDegrees == 90f || toolGatherModel.rotateTool.clockDegrees == 270f
    }

    /**
     * Applies the rotateTool state to the view. The fine angle goes through setRotateAngle,
     * truncated to Int. A horizontal flip is a 180° rotationY, a vertical flip a 180° rotationX,
     * and clockDegrees becomes the view's rotation. The fit scale is applied now if the view has a
     * width, otherwise from a posted runnable.
     */
    private fun updateRotate(rotateView: RotateImageView, item: PhotoItem) {
        toolGatherModel.rotateTool.apply {
            rotateView.setRotateAngle(preciseDegrees.toInt())
            rotateView.rotationY = if (isTurnH) 180f else 0f
            rotateView.rotationX = if (isTurnV) 180f else 0f
            rotateView.rotation = toolGatherModel.rotateTool.clockDegrees
            if (rotateView.width > 0) {
                getTurnFixScale(rotateView, item)
            } else {
                rotateView.post(object : Runnable {
                    override fun run() {
                        getTurnFixScale(rotateView, item)
                    }
                })
            }
        }
    }

    /**
     * Glide target for the rotate tool. It shrinks the decoded bitmap, sizes the RotateImageView
     * to the item's own width and height, and then reapplies the rotation state through
     * updateRotate.
     */
    class RotateImageTarget(
        private val view: View,
        private val adapter: BaseMultiAdapter,
        private val position: Int,
        private val item: PhotoItem,
    ) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            try {
                val matrix = Matrix()
                val scale = DecimalUtils.getZoomScale(resource)
                matrix.postScale(scale, scale)
                // Makes a filtered copy scaled by getZoomScale; for example, a scale of 0.5 turns
                // a 4000x3000 bitmap into 2000x1500.
                val scaleBitmap = Bitmap.createBitmap(
                    resource,
                    0,
                    0,
                    resource.width,
                    resource.height,
                    matrix,
                    true
                )
                // The bitmap is the scaled copy, but the rect passed with it uses the item's full
                // width and height.
                view.findViewById<RotateImageView>(R.id.riv_ibm_img)
                    .setImage(scaleBitmap, RectF(0f, 0f, item.width.toFloat(), item.height.toFloat()))
                view.findViewById<RotateImageView>(R.id.riv_ibm_img).reset()
                val params: ViewGroup.LayoutParams =
                    view.findViewById<RotateImageView>(R.id.riv_ibm_img).layoutParams
                // Sizing the view to item.width and item.height keeps it in step with
                // getTurnFixScale, which computes from those same item dimensions.
                params.width = item.width
                params.height = item.height
                view.findViewById<RotateImageView>(R.id.riv_ibm_img).layoutParams = params
                view.findViewById<RotateImageView>(R.id.riv_ibm_img).setImageBitmap(scaleBitmap)
                adapter.updateRotate(view.findViewById<RotateImageView>(R.id.riv_ibm_img), item)
            } catch (t: Throwable) {
                t.printStackTrace()
                show(getStringRes(R.string.err_image_load_exception))
            }
        }

    }

    /**
     * Works only in image mode. imgWaterView is built once from imgWaterPhoto and cached in
     * waterTool, so later binds reuse it. The rotate, density, size, tiling and transparency
     * settings are reapplied on every call.
     */
    private fun addImgWater(holder: View) {
        val waterTool = toolGatherModel.waterMarkTool
        if (!waterTool.isImageMode) return
        val ivW = holder.findViewById<ImageView>(R.id.iv_ibm_ctx).width
        val ivH = holder.findViewById<ImageView>(R.id.iv_ibm_ctx).height
        waterTool.imgWaterPhoto?.let {
            if (waterTool.imgWaterView == null) {
                // The file is decoded and turned by the photo's recorded rotation; if the result
                // is null, the step stops with an error message.
                var oriImage = BitmapFactory.decodeFile(it.path)
                oriImage = rotateBitmapByDegree(oriImage, it.rotation)
                if (oriImage == null) {
                    show(getStringRes(R.string.water_img_err1))
                    return
                }
                val oriSize = getBitmapSize(oriImage)
                var resizeW = oriImage.width
                var resizeH = oriImage.height
                // Caps the longer side of the watermark at 95% of the shorter side of the image
                // view. Example: a 1000x800 view gives 760, so a 2000x1000 image becomes 760x380
                // and a 1200x1200 image becomes 760x760. Images already below the cap keep their
                // size.
                val maxWaterPX = (min(ivW, ivH) * 95 / 100f).toInt()
                when {
                    // Only strictly wider images take this branch; square and tall images are
                    // capped by height below.
                    resizeW > resizeH -> {
                        if (resizeW >= maxWaterPX) {
                            resizeH = (maxWaterPX * (resizeH / resizeW.toFloat())).toInt()
                            resizeW = maxWaterPX
                        }
                    }
                    resizeH >= maxWaterPX -> {
                        resizeW = (maxWaterPX * (resizeW / resizeH.toFloat())).toInt()
                        resizeH = maxWaterPX
                    }
                }
                // Draws the original onto a new ARGB_8888 bitmap, scaling the whole source rect
                // into the resized rect.
                val bitmap = Bitmap.createBitmap(resizeW, resizeH, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                canvas.save()
                val srcRect = Rect(0, 0, oriImage.width, oriImage.height)
                val dstRect = Rect(0, 0, resizeW, resizeH)
                canvas.drawBitmap(oriImage, srcRect, dstRect, null)
                canvas.restore()
                waterTool.imgWaterView = ImageWaterView(mContext, null).also {
                    it.setImageBitmap(bitmap)
                    // imageScale is the view's shorter side over the original's longer side; for
                    // example, 800/2000 = 0.4. It is 1 when the view has no size yet.
                    val maxViewSize = min(ivW.toFloat(), ivH.toFloat())
                    val maxBitmapSize = max(oriImage.width.toFloat(), oriImage.height.toFloat())
                    val sizeRatio = if (maxViewSize > 0) maxViewSize / maxBitmapSize else 1f
                    it.imageScale = sizeRatio
                    Logger.logDebug(" oriSize = $oriSize , maxWaterPX = $maxWaterPX ," +
                            " resizeBitmapSize = ${getBitmapSize(bitmap)} , dstRect = ${dstRect.toString()} " +
                            "  , sizeRatio = $sizeRatio")
                }
            }
        }
        // Runs for both a newly built and a cached view, so current watermark settings show on
        // every rebind.
        waterTool.imgWaterView?.let {
            it.setRotate(toolGatherModel.waterMarkTool.waterRotate)
            it.tileDensity = toolGatherModel.waterMarkTool.waterDensity
            it.setSize(toolGatherModel.waterMarkTool.waterSize)
            it.tiled = toolGatherModel.waterMarkTool.isFill
            it.setTransparentOnly(toolGatherModel.waterMarkTool.waterTrans)
            addItemView(holder, it)
        }
    }

    /**
     * A new sticker is made only when none is current and needNewText is set. It copies the local
     * style flags and current text and joins textStickerViewLists. Every sticker in the list is
     * then attached to this row.
     */
    private fun addText(holder: View) {
        val textTool = toolGatherModel.textTool
        if (textTool.currentStickerView == null && textTool.needNewText) {
            textTool.currentStickerView = TextStickerView(mContext).also {
                it.enableBottomLine = textTool.localEnableBottomLine
                it.enableItalic = textTool.localEnableItalic
                it.enableCenterLine = textTool.localEnableCenterLine
                it.enableBold = textTool.localEnableBold
                it.arrangeMode = textTool.localArrangeMode
                it.setText(textTool.currentText)
                it.setActionListener(textTool.textActionListener)
                textTool.textStickerViewLists.add(it)

            }
        }
        textTool.textStickerViewLists.forEach {
            if (it != textTool.currentStickerView) {
                // Only the current sticker keeps its focus.
                it.focused = false//取消焦点，无编辑框
            }
            addItemView(holder, it)
        }
    }

    /**
     * Works only in text mode. The TextWaterView is created lazily with the default watermark
     * string and cached in waterTool, so its edits survive rebinds.
     */
    private fun addTxtWater(holder: View) {
        val waterTool = toolGatherModel.waterMarkTool
        if (waterTool.isImageMode) return
        if (waterTool.txtWaterView == null) {
            waterTool.txtWaterView = TextWaterView(mContext).also {
                val text = mContext.getString(R.string.water_txt_default)
                it.setText(text)
            }
        }
        waterTool.txtWaterView?.let { waterView ->
            addItemView(holder, waterView)
        }
    }

    /**
     * Uses the same guards as the rotate tool, but checks for civ_ibm_img instead of fl_ibm_root.
     */
    private fun addCutImg(holder: View, position: Int, item: PhotoItem) {
        if (holder.findViewById<CropImageView>(R.id.civ_ibm_img) == null) {
            Logger.logDebug("addCutImg , civ_ibm_img is null")
            return
        }
        if (toolGatherModel.currentShowPos != position) {
            Logger.logDebug("addCutImg , not showing position")
            return
        }
        holder.findViewById<CropImageView>(R.id.civ_ibm_img).visibility = View.VISIBLE
        // Crop state is kept per photo path; maskInf is null when the path has no entry.
        val maskInf = toolGatherModel.cutTool.cutMaskInfGroup[item.path]

        // The listener writes the crop percentages and ratio back into the per-path record, so a
        // rebind can restore them through setPercentInf and setFreeRatio below. With no record,
        // the changes are not stored.
        holder.findViewById<CropImageView>(R.id.civ_ibm_img).setPercentListener(object : CropImageView.PercentListener {
            override fun onPercentChanged(percent: RectF, ratio: Float) {
                maskInf?.freeRatio = ratio
                maskInf?.nowPercentInf = percent
            }
        })
        maskInf?.let {
            holder.findViewById<CropImageView>(R.id.civ_ibm_img).setPercentInf(it.nowPercentInf)
            // A freeRatio of 0 or less is not passed on, so the crop view keeps its own ratio.
            if (it.freeRatio > 0) {
                holder.findViewById<CropImageView>(R.id.civ_ibm_img).setFreeRatio(it.freeRatio)
            }
        }

        if (holder.findViewById<CropImageView>(R.id.civ_ibm_img).holdsPhotoOf(item)) {
            // A view that already shows this photo only needs its crop rect rebuilt.
            updateCut(holder.findViewById(R.id.civ_ibm_img), holder.findViewById(R.id.ivt_ibm_main), item)
        } else {
            holder.findViewById<CropImageView>(R.id.civ_ibm_img).tag = item.path
            Glide.with(mContext)
                .asBitmap()
                .load(item.path)
                .into(CutImageTarget(holder, this, position, item))
        }
    }

    /**
     * Sets the mask mode, then the MyTimer callback checks ivt.bitmapRect until it is non-null,
     * because the crop rect is computed from where the image is drawn. It then cancels the timer
     * and switches to the main thread to set the rect.
     */
    private fun updateCut(civ: CropImageView, ivt: ImageViewTouch, item: PhotoItem) {
        val cutTool = toolGatherModel.cutTool
        civ.setMaskMode(cutTool.isShapeCut())//是否为形状裁剪模式
        MyTimer(10) {
            val rect = ivt.bitmapRect
            Logger.logDebug("MyTimer running")
            if (rect != null) {
                it.cancel()
                AdvanceUtil.switchMainThread(object : BYBaseCallBack {
                    override fun call() {
                        // Only these three selectMode values set a crop rect; with any other
                        // value, or a null model, the crop view keeps its current rect.
                        when (cutTool.selectMode) {
                            AppConstants.FIRST_VALUE -> {   //比例裁剪
                                cutTool.currentCutModeModel?.let {
                                    civ.setRatioCropRect(ivt.bitmapRect, it.ratio)
                                }
                            }
                            AppConstants.SECOND_VALUE -> {   //px裁剪
                                cutTool.currentCutModeModel?.let {
                                    civ.setPxCropRect(ivt.bitmapRect, it.widthPx, it.heightPx)
                                }
                            }
                            AppConstants.THIRD_VALUE -> {  //形状裁剪
                                cutTool.currentShapeModel?.let {
                                    civ.setCropRectFromResource(ivt.bitmapRect, it.coverRes)
                                }
                            }
                        }
                    }
                })
            }
        }.start()
    }

    /**
     * Attaches a shared overlay to this row's root, sized to iv_ibm_ctx and centered. If the
     * overlay is already in this root, the method returns at once and schedules no redraw.
     */
    private fun addItemView(holder: View, child: View) {
        val ivW = holder.findViewById<ImageView>(R.id.iv_ibm_ctx).width
        val ivH = holder.findViewById<ImageView>(R.id.iv_ibm_ctx).height
        val rootView = holder.findViewById<FrameLayout>(R.id.fl_ibm_root)
        val hasAdded = rootView.indexOfChild(child) != -1
        if (hasAdded) return
        // With no width yet, AddViewRunnable adds the view after 100 ms using whatever size the
        // image view has by then.
        if (ivW <= 0) {//view没启动完成之前，获取不到宽高
            holder.findViewById<ImageView>(R.id.iv_ibm_ctx).postDelayed(AddViewRunnable(holder, child), 100L)
        } else {
            val params = FrameLayout.LayoutParams(ivW, ivH)
            Logger.logDebug("ivW = $ivW ,ivH = $ivH")
            params.gravity = Gravity.CENTER
            // Overlays are cached in the tool model, and a View can only have one parent, so it is
            // removed from the previous row first.
            if (child.parent != null) {
                (child.parent as ViewGroup).removeView(child)//剥夺前爸爸
            }
            holder.findViewById<FrameLayout>(R.id.fl_ibm_root).addView(child, params)
        }
        // The 110 ms delay falls after the 100 ms retry, so the redraw comes after a delayed
        // attach.
        child.postDelayed(InvalidateRunnable(child), 110L)//延时110ms刷新一次
    }

    /**
     * Glide target for the crop tool. It shows the shrunken bitmap in ivt_ibm_main, fitted to the
     * view with zoom enabled, and links the crop view to it. Once layout is done, it records the
     * bitmap's size and scale on the crop view, then starts updateCut.
     */
    class CutImageTarget(
        private val view: View,
        private val adapter: BaseMultiAdapter,
        private val position: Int,
        private val item: PhotoItem,
    ) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            try {
                val matrix = Matrix()
                val scale = DecimalUtils.getZoomScale(resource)
                matrix.postScale(scale, scale)
                val scaleBitmap = Bitmap.createBitmap(
                    resource,
                    0,
                    0,
                    resource.width,
                    resource.height,
                    matrix,
                    true
                )
                view.findViewById<ImageViewTouch>(R.id.ivt_ibm_main).setImageBitmap(scaleBitmap)
                view.findViewById<ImageViewTouch>(R.id.ivt_ibm_main).displayType = ImageViewTouchBase.DisplayType.FIT_TO_SCREEN;//显示
                view.findViewById<ImageViewTouch>(R.id.ivt_ibm_main).visibility = View.VISIBLE
                view.findViewById<ImageViewTouch>(R.id.ivt_ibm_main).setScaleEnabled(true)
                // Posted because ivt's bitmapRect is only known after it has laid out the new
                // bitmap. Example: a 2000-pixel-wide bitmap shown 1000 pixels wide gives a scale
                // of 2.
                view.findViewById<CropImageView>(R.id.civ_ibm_img).post(object : Runnable {
                    override fun run() {//处理缩放
                        view.findViewById<CropImageView>(R.id.civ_ibm_img).baseWidth = scaleBitmap.width
                        view.findViewById<CropImageView>(R.id.civ_ibm_img).baseHeight = scaleBitmap.height
                        view.findViewById<CropImageView>(R.id.civ_ibm_img).scale = view.findViewById<CropImageView>(R.id.civ_ibm_img).baseWidth / view.findViewById<ImageViewTouch>(
                            R.id.ivt_ibm_main).bitmapRect.width()
                    }
                })
                view.findViewById<CropImageView>(R.id.civ_ibm_img).imageView = view.findViewById(R.id.ivt_ibm_main)

                // updateCut does not depend on the posted runnable; it waits for bitmapRect on its
                // own.
                adapter.updateCut(view.findViewById(R.id.civ_ibm_img), view.findViewById(R.id.ivt_ibm_main), item)
            } catch (t: Throwable) {
                t.printStackTrace()
                show(getStringRes(R.string.err_image_load_exception))
            }
        }

    }

    /**
     * Delayed form of addItemView's attach step. It reads the image view's size when it runs,
     * detaches the child from any old parent and adds it centered to fl_ibm_root.
     */
    class AddViewRunnable(private val holder: View, private val child: View) : Runnable {
        override fun run() {
            val ivW = holder.findViewById<ImageView>(R.id.iv_ibm_ctx).width
            val ivH = holder.findViewById<ImageView>(R.id.iv_ibm_ctx).height
            val params = FrameLayout.LayoutParams(ivW, ivH)
            Logger.logDebug("iv_ibm_ctx.width = ${holder.findViewById<ImageView>(R.id.iv_ibm_ctx).width}" +
                    " ,iv_ibm_ctx.height = ${holder.findViewById<ImageView>(R.id.iv_ibm_ctx).height}")
            params.gravity = Gravity.CENTER
            if (child.parent != null) {
                (child.parent as ViewGroup).removeView(child)//剥夺前爸爸
            }
            holder.findViewById<FrameLayout>(R.id.fl_ibm_root).addView(child, params)
        }
    }

    /**
     * Redraws the overlay after it has been attached and sized.
     */
    class InvalidateRunnable(private val view: View) : Runnable {
        override fun run() {
            view.invalidate()
        }
    }
}
