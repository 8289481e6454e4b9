/*
 * Hosts the shared screen logic for the image tools: it reads a StudioMaterial from the intent,
 * fills toolGatherModel and sets up either a paged multi-photo list or a single decoded bitmap,
 * then hands off to the subclass through studioCreate(). A preview tap goes through
 * PreviewClickListener, which logs an analytics event, rechecks the VIP need and, if needed, asks
 * the server through VipCheckCallback before calling callPreView(). callPreView() clears the
 * counters and calls the subclass's preView(), which reports each processed photo through
 * processResult() (directly or via singleStick). Once every photo has reported, jumpPreview()
 * either spends a usage through the server or opens PreviewActivity with the material.
 */
package com.dormeza.talsazo.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.solraren.frame.base.BaseLayoutActivity
import com.solraren.frame.dialog.ProgressAlertDialog
import com.solraren.frame.dialog.showAlertDialog
import app.api.ApiClient
import com.solraren.frame.net.HttpEntity
import app.util.Logger
import com.solraren.frame.util.SystemUtil
import com.solraren.frame.util.dp2px
import app.util.DecimalUtils.formatFileSize
import app.util.getApp
import app.util.getDrawable as getResDrawable
import app.util.isDebug
import com.solraren.frame.util.isDevTest
import app.util.show
import com.solraren.frame.widget.UnInterceptRecyclerView
import com.solraren.imagetool.picker.OnViewPagerListener
import com.solraren.imagetool.picker.PhotoItem
import com.solraren.imagetool.picker.ViewPagerLayoutManager
import com.solraren.imagetool.util.getLoadingDialog
import com.solraren.imagetool.util.produceStickBitmapFeature
import com.solraren.imagetool.util.rotateBitmapByDegree
import com.solraren.imagetool.util.rotateZipBitmap
import com.solraren.imagetool.util.saveIMBitmap
import com.dormeza.talsazo.R
import com.dormeza.talsazo.api.VipApi
import com.dormeza.talsazo.config.ToolConfig
import com.dormeza.talsazo.dialog.DialogHelper
import com.dormeza.talsazo.model.StudioMaterial
import com.dormeza.talsazo.model.ToolGatherModel
import com.dormeza.talsazo.net.UserResponseModel
import com.dormeza.talsazo.ui.preview.PreviewActivity
import com.dormeza.talsazo.ui.vip.VipPayActivity
import app.image.hasUsage
import app.image.postUsageCountServer
import com.dormeza.talsazo.util.BaseMultiAdapter
import com.dormeza.talsazo.util.getUserInfo
import com.dormeza.talsazo.util.isStitchingTool
import com.dormeza.talsazo.util.isVipUser
import com.dormeza.talsazo.util.logVipDetail
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Subclasses pass their layout id, which must contain the views looked up here by id (back and
 * preview buttons, the list, the arrows, the container and the info text).
 */
abstract class BaseStudioActivity(@LayoutRes private val layoutId:Int) :BaseLayoutActivity(layoutId){
    /**
     * Set in create() to true only when the material holds more than one photo; it also decides
     * the batch suffix in the analytics mode name.
     */
    var isCurrentMutiMode=false //多图模式
    /**
     * Index into material.currentPhotos. The arrows and the pager keep it within 0..size-1.
     */
    var currentPos=0 // 多图模式选择的位置
    /**
     * Invoked after every page change (arrow click or swipe), so subclasses can refresh their
     * controls for the new photo.
     */
    var picChangeListener: ()->Unit={}
    /**
     * Only assigned in loadMultiPhoto(), so reading it in the single-photo path throws an
     * uninitialized-property error.
     */
    protected lateinit var multiAdapter: BaseMultiAdapter //多图时的列表adapter
    /**
     * Shared by callPreView(), processResult(), jumpPreview() and the click error handler. Each
     * run of callPreView() replaces it with a new dialog.
     */
    protected var loading: ProgressAlertDialog?=null //处理过渡动画

    /**
     * Reset with resultSize at the start of each run. When it equals the photo count, every photo
     * failed.
     */
    var failedSize:Int=0 //处理失败的图片数量
    var resultSize:Int=0 //处理结果的图片数量
    /**
     * Read by quit() to decide whether to ask before closing.
     */
    var isModify=false //用户是否有修改图片

    /**
     * Replaced in create() with the parcel from the intent; the same object is later sent to
     * PreviewActivity.
     */
    var material= StudioMaterial()

    /**
     * quit() does not read this; reCheckVipStatus() can only turn it on, never off.
     */
    var isCurrentModeNeedVip=false //当前选择的 method/mode 是否需要VIP
    var currentMode = ""//当前选择的 method/mode
    var currentPhoto=PhotoItem()
    var toolGatherModel=ToolGatherModel() //工具UI集类
    var oriSize="0"

    /**
     * Only filled in the single-photo branch of create(), already rotated by the photo's
     * orientation.
     */
    var oriBitmap:Bitmap?=null//选中图片的bitmap,单选模式专用
    var oriHeight:Long=0 //选中图片的高度
    var oriWidth:Long=0 //选中图片的宽度

    /**
     * 处理结果的个数自增 （synchronized保证线程安全）
     */
    @Synchronized
    private fun addResultNum(){
        ++resultSize
    }
    /**
     * 处理失败的个数自增 （synchronized保证线程安全）
     */
    @Synchronized
    private fun addFailedNum(){
        ++failedSize
    }

    /**
     * 生成图片之前 前置的选项 (the studio's own controls, set up at the end of create())
     */
    abstract fun studioCreate()

    /**
     * 生成图片
     */
    abstract fun preView()
    /**
     * 生成图片：显示加载框，重置计数后调用preView()
     */
    private fun callPreView() {
        // The dialog is cancelable (third argument true) and stays open until processResult() or
        // jumpPreview() dismisses it.
        loading = getLoadingDialog(this, getString(R.string.tips_working), true)
        loading?.show()
        failedSize=0
        // Counters are cleared before preView, because preView may call processResult
        // for each photo. A run must not inherit counts from an earlier run.
        resultSize=0
        // Must come last: preView() may report results synchronously, and those reports need the
        // zeroed counters.
        preView()
    }


    /**
     * 多图模式的 初始化加载
     */
    private fun loadMultiPhoto(){
        // Shows the thumbnail pager; the arrows are shown only when there are at least two photos.
        findViewById<UnInterceptRecyclerView>(R.id.tv_icsc_list).visibility= View.VISIBLE
        val switchLay = if(material.currentPhotos.size>1){View.VISIBLE}else{View.GONE}
        val photoList = material.currentPhotos
        findViewById<ImageView>(R.id.iv_icsc_left).visibility=switchLay
        findViewById<ImageView>(R.id.iv_icsc_right).visibility=switchLay

        findViewById<ImageView>(R.id.iv_icsc_left).setOnClickListener {
            // Decrements before checking. At position 0 the index is restored to 0 and nothing is
            // refreshed, so a click on the first photo has no effect.
            --currentPos
            if (currentPos < 0) {
                currentPos = 0
                return@setOnClickListener
            }
            toolGatherModel.currentShowPos = currentPos
            findViewById<UnInterceptRecyclerView>(R.id.tv_icsc_list).scrollToPosition(currentPos)
            showPicInf(photoList[currentPos])
            picChangeListener()
        }
        findViewById<ImageView>(R.id.iv_icsc_right).setOnClickListener {
            ++currentPos
            // Same clamp at the other end: on the last photo the index is set back to size-1 and
            // the click is ignored.
            if (currentPos > photoList.size - 1) {
                currentPos = photoList.size - 1
                return@setOnClickListener
            }
            toolGatherModel.currentShowPos = currentPos
            findViewById<UnInterceptRecyclerView>(R.id.tv_icsc_list).scrollToPosition(currentPos)
            showPicInf(photoList[currentPos])
            picChangeListener()
        }
        val manager = ViewPagerLayoutManager(this, LinearLayoutManager.HORIZONTAL)
        manager.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {}
            override fun onPageReleased(isNext: Boolean, position: Int) {}
            override fun onPageSelected(position: Int, isBottom: Boolean) {
                // The arrows update currentPos before scrolling, so if the manager then reports
                // that same page, this returns early and the photo is not refreshed twice.
                if (currentPos == position) return
                Logger.logDebug("onPageSelected  $position")
                currentPos = position
                toolGatherModel.currentShowPos = currentPos
                currentPhoto = material.currentPhotos[position]
                showPicInf(currentPhoto)
                picChangeListener()
            }
        })
        findViewById<UnInterceptRecyclerView>(R.id.tv_icsc_list).layoutManager = manager
        // Built from toolGatherModel, which create() has already filled with the photo list,
        // before this method runs.
        multiAdapter = BaseMultiAdapter(toolGatherModel)
        findViewById<UnInterceptRecyclerView>(R.id.tv_icsc_list).adapter = multiAdapter
    }

    /**
     * 点击返回或者左侧返回按钮
     */
    private fun quit(){
        // With unsaved changes, finish() runs only from the confirm dialog's positive action;
        // without changes the screen closes at once.
        if(isModify){
            val msg = getString(R.string.tips_quit)
            showAlertDialog(this, msg, {
                finish()
            })
        }else{
            finish()
        }
    }

    /**
     * 重新检查当前模式是否需要VIP, 包装拼图 判断逻辑和其他有所不同
     */
    private fun reCheckVipStatus() {
        // Runs before every preview tap, because the photo or stitching count may have changed
        // since the mode was chosen.
        try {
            //超过5张图 需要VIP
            val stitchNeedVip: Boolean = isStitchingTool(toolGatherModel.toolType) && toolGatherModel.stitchingTool.dataList.size > 5
            //2张图就需要VIP
            val multiNeedVip: Boolean = !isStitchingTool(toolGatherModel.toolType) && toolGatherModel.photoList.size > 1
            // For example, a stitching tool with 6 items needs VIP, but one with 5 does not. A
            // non-stitching tool needs VIP as soon as it holds 2 photos. The result is OR-ed into
            // the flag, so a mode that already needs VIP keeps needing it.
            val needVip = stitchNeedVip || multiNeedVip

            //先判断是否选择VIP  如果工具栏额初始选择VIP 则 仅仅在选择量>1时，更新点击项 该为需要VIP
            isCurrentModeNeedVip =  isCurrentModeNeedVip || needVip

        } catch (ignore: Exception) {

        }
    }

    private fun startPreviewAct(){
        // PreviewActivity receives the whole material under the key "preview_photo".
        startActivity<PreviewActivity>("preview_photo" to material)
    }

    /**
     * 预览按钮 点击事件 -> 含VIP检查
     */
    class PreviewClickListener(private val activity: BaseStudioActivity) : View.OnClickListener {

        /**
         * Order matters: the analytics event is sent first, then the VIP state is rechecked, and
         * only then does the code decide between generating, a server check and the VIP dialog.
         */
        override fun onClick(v: View) {
            try {
                //发送数据统计 -> 点击生成按钮时触发
                var mode = ""
                if (activity.currentMode.isNotEmpty()) {
                    mode = activity.currentMode
                }

                if (mode.isNotEmpty()) {

                    // The batch suffix is added only in multi-photo mode for non-stitching tools,
                    // so stitching runs never count as batch runs.
                    val isBatchMode =if(activity.isCurrentMutiMode && !isStitchingTool(activity.material.toolType)){"-批量"}else{""}

                    val modeName = activity.material.toolName + isBatchMode +"-${mode}"

                    val map = hashMapOf<String, Any>()
                    map["mode"] =  modeName
                    // Debug builds only log the mode name; release builds send it as the
                    // "mode_select" event with a single "mode" key.
                    if (isDebug()){
                        Logger.logDebug("[debug] skip um event：$modeName")
                    }else{
                        MobclickAgent.onEventObject(getApp(), "mode_select",map)
                    }
                }
                //每次点击之前 重新进行VIP检查
                activity.reCheckVipStatus()


                //如果是 点击后  按钮显示  vip ,则检查是否vip用户  不是VIP 则弹出对话框；
                if (activity.isCurrentModeNeedVip) {
                    val u = getUserInfo()
                    // With no logged-in user or no imID, the VIP dialog appears at once and no
                    // request is made.
                    if (null == u || u.imID.isNullOrEmpty()) {
                        activity.showVipAlert()
                        return
                    }
                    // On dev-test builds the fetched user object is marked VIP, which skips the
                    // server check.
                    if (isDevTest()) u.isVip = true

                    // A VIP user, or any user with usages left, starts generating straight away.
                    // In the second case the usage is charged later in jumpPreview().
                    if (u.isVip || hasUsage()) {
                        activity.callPreView()
                        return
                    }

                    if (u.imID.isNullOrEmpty() ) {
                        activity.showVipAlert()
                        return
                    }
                    //会员check
                    val loading = getLoadingDialog(activity, activity.getString(R.string.tips_working), true)
                    loading.show()
                    // Asks the server for the current membership using the device id and the imID,
                    // so a stale local VIP flag does not decide the outcome.
                    ApiClient.createRetrofit().create(VipApi::class.java).getUserInfo(SystemUtil.getDeviceId(), u.imID).enqueue(VipCheckCallback(loading, activity))

                } else {
                    activity.callPreView()
                }
            } catch (e: Throwable) {
                // Any throwable in the click path ends the attempt with the failure toast and
                // closes the shared loading dialog.
                val msg = activity.getString(R.string.tips_work_failed)
                show(msg)
                activity.loading?.dismiss()
                e.printStackTrace()
            }
        }
    }

    /**
     * VIP校验回调：是VIP则开始生成，否则弹出VIP对话框
     */
    class VipCheckCallback(val dialog: ProgressAlertDialog, private val activity: BaseStudioActivity) : Callback<HttpEntity<UserResponseModel>> {
        override fun onResponse(call: Call<HttpEntity<UserResponseModel>>, response: Response<HttpEntity<UserResponseModel>>) {
            // The dialog is dismissed first, so it also closes when the body is judged failed and
            // the method returns without any further action.
            dialog.dismiss()
            if (ApiClient.isFailed(response.body())) return
            val entity = response.body()

            // Only an is_vip() value of exactly 1 counts. A missing entity, result or userInfo
            // gives false, and the VIP dialog is shown.
            val isVip = entity?.result?.userInfo?.is_vip() == 1
            Logger.logDebug("验证vip："+ isVip)
            if(isVip){
                activity.callPreView()
            }else {
                activity.showVipAlert()
            }
        }

        /**
         * On a network failure nothing else happens: neither generation nor the VIP dialog starts,
         * so the user must tap again.
         */
        override fun onFailure(call: Call<HttpEntity<UserResponseModel>>, t: Throwable) {
            dialog.dismiss()
            Logger.logDebugWithExtra("验证VIP失败", t)
        }
    }

    /**
     * Precondition: the intent must carry a StudioMaterial under "material" with at least one
     * photo, or the screen shows a message and closes before any UI is set up.
     */
    override fun create() {
        val material = intent.getParcelableExtra<StudioMaterial>("material")

        if(null!=material && !material.currentPhotos.isNullOrEmpty()){
            this.material=material
            toolGatherModel.photoList = material.currentPhotos
            toolGatherModel.toolType = this.material.toolType
            toolGatherModel.toolName = this.material.toolName
            toolGatherModel.currentShowPos =0
            // For example, 3 photos give multi mode, and 1 photo gives single mode unless the tool
            // type forces the list path below.
            this.isCurrentMutiMode = this.material.currentPhotos.size>1

            findViewById<TextView>(R.id.tv_icst_title)?.text = this.material.toolName //填充抬头

        }else{
            val msg = getString(R.string.none_photo)
            show(msg)
            finish()
            return
        }


        //初始化 ui
        setStatusBarColor(R.color.whiteBase,true)
        findViewById<Button>(R.id.img_icst_back).setOnClickListener {
            quit()
        }
        findViewById<Button>(R.id.btn_icst_preview).setOnClickListener(PreviewClickListener(this))

        // For the three excluded tool types, no photo UI is prepared here and control goes
        // straight to studioCreate().
        if(toolGatherModel.toolType != 2
            && toolGatherModel.toolType != ToolConfig.TOOL_STITCHING_V
            && toolGatherModel.toolType != ToolConfig.TOOL_STITCHING_H){
            //不是多选且不属于下列工具类型时 为单张照片
            when {
                // These tool types use the pager even for one photo, so the arrows are simply
                // hidden.
                isCurrentMutiMode
                        || ToolConfig.TOOL_IMAGE_WATER == toolGatherModel.toolType
                        || ToolConfig.TOOL_CUT == toolGatherModel.toolType
                        || 3 == toolGatherModel.toolType
                        || 8 == toolGatherModel.toolType
                        || ToolConfig.TOOL_ROTATE == toolGatherModel.toolType ->{
                    // 多图初始化
                    loadMultiPhoto()
                    // The container has no size until layout has run, so its size is read in a
                    // posted block. initPXInf() skips every photo while either dimension is still
                    // 0.
                    findViewById<FrameLayout>(R.id.fl_icsc_container).post {
                        toolGatherModel.maxLayoutHeight = findViewById<FrameLayout>(R.id.fl_icsc_container).height
                        toolGatherModel.maxLayoutWidth = findViewById<FrameLayout>(R.id.fl_icsc_container).width
                        initPXInf()
                    }

                    // currentPos is still 0 here, so the first photo's details are shown.
                    showPicInf(material.currentPhotos[currentPos])

                }else->{

                // Single-photo path: only the first photo is used, and it is decoded in full into
                // oriBitmap.
                currentPhoto = material.currentPhotos[0]
                if(currentPhoto==null || currentPhoto.path==null){
                    val msg = getString(R.string.tips_base_path_err)
                    show(msg)
                    finish()
                    return
                }
                // The decoded file is rotated by the photo's orientation, so oriWidth and
                // oriHeight describe the image as displayed.
                oriBitmap = rotateZipBitmap(BitmapFactory.decodeFile(currentPhoto.path),currentPhoto.orientation.toFloat())

                if(oriBitmap!=null){
                    oriHeight= oriBitmap!!.height.toLong()
                    oriWidth= oriBitmap!!.width.toLong()
                }

                Logger.logDebug("currentPhoto.path = ${currentPhoto.path}")


                // A zero size shows a warning only; execution continues to showPicInf and
                // studioCreate.
                if (oriWidth <=0 || oriHeight <=0){
                    val msg = getString(R.string.tips_base_hw_err)
                    show(msg)
                }

                showPicInf(currentPhoto)

                }
            }
        }

        // Runs last, after material, toolGatherModel and the mode flags are set, so subclasses can
        // read them.
        studioCreate()
    }

    /**
     * The system back key follows the same confirm-if-modified rule as the back button.
     */
    override fun onBackPressed() {
        quit()
    }

    /**
     * 弹出VIP 对话框
     */
    fun showVipAlert() {

        // The dialog's click listener logs the tap with the tool name and then opens
        // VipPayActivity.
        DialogHelper.getInstance().showDialog(this, R.layout.dialog_lock_function, View.OnClickListener {
            logVipDetail("vip详情点击--弹框（" + material.toolName+"）")
            startActivity<VipPayActivity>()
        })
    }

    /**
     * 展示 照片详情等
     */
    protected fun showPicInf(photoItem: PhotoItem) {

        // Posted to the text view, so the text is set on the main thread after its layout pass.
        findViewById<TextView>(R.id.tv_icsc_px).post {
            val fileSize = formatFileSize(photoItem.size)
            val isRotate90Or270 = photoItem.orientation == 90 || photoItem.orientation == 270
            //读取图片的真实像素
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            // inJustDecodeBounds fills only outWidth and outHeight without loading pixels, so this
            // stays cheap for large files.
            BitmapFactory.decodeFile(photoItem.path, options)
            // For orientation 90 or 270 the stored sides are swapped: a file stored as 4000x3000
            // is shown as width 3000 and height 4000.
            val imageHeight = if(isRotate90Or270){options.outWidth}else{options.outHeight}
            val imageWidth = if(isRotate90Or270){options.outHeight}else{ options.outWidth }
            //显示图片的格式、大小、像素
            findViewById<TextView>(R.id.tv_icsc_px).text = getString(R.string.base_inf_format) + "：${photoItem.mimeType} " + getString(R.string.base_inf_count) + "：$fileSize " + getString(
                R.string.base_inf_size
            ) + "：" + getString(R.string.base_inf_w) + "${imageWidth} X " + getString(R.string.base_inf_h) + "${imageHeight} "
        }
    }

    /**
     * 设置VIP图标
     */
    protected fun setVipIcon(view:TextView, paddingDP:Float=38.0f) {
        // The icon is drawn as a 22dp square on the right side of the text.
        val drawable = getResDrawable(R.mipmap.ic_vip_new)
        val vipWidth = dp2px(22.0f)
        drawable?.setBounds(0, 0, vipWidth, vipWidth)
        val param: ViewGroup.LayoutParams = view.layoutParams
        view.setCompoundDrawables(null, null, drawable, null)
        val padding = dp2px(paddingDP)
        // The same horizontal padding (38dp by default) goes on both sides, keeping the text and
        // icon centred; top and bottom padding become 0.
        view.setPadding(padding, 0, padding, 0)
    }

    /**
     * 单独单张的照片生成贴纸图片
     */
    protected fun singleStick(pos:Int,drawCustom:((canvas: Canvas, scale: Float)->Unit)){
        // Decodes the full image at pos and rotates it, so its ratio matches the photo as
        // displayed.
        val photoItem = toolGatherModel.photoList[pos]
        val bitmap = rotateBitmapByDegree(BitmapFactory.decodeFile(photoItem.path), photoItem.orientation)
        if (bitmap != null) {
            var viewWidth = toolGatherModel.maxLayoutWidth
            try {
                // Fits the image inside the layout box: with a 1000x800 box (ratio 1.25) and a
                // 3000x4000 image (ratio 0.75), viewWidth becomes 800*0.75 = 600; a wider image
                // keeps the full 1000.
                val layRatio: Float = toolGatherModel.maxLayoutWidth.toFloat() / toolGatherModel.maxLayoutHeight.toFloat()
                val imgRatio: Float = bitmap.width.toFloat() / bitmap.height.toFloat()
                if (layRatio > imgRatio) {
                    viewWidth = (toolGatherModel.maxLayoutHeight.toFloat() * imgRatio).toInt()
                }
            } catch (e: Exception) {
            }
            Logger.logDebug("viewWidth = $viewWidth")

            // The result callback saves over the photo entry at pos and reports once to
            // processResult(), adding this photo to the run's count.
            produceStickBitmapFeature(
                bitmap, viewWidth,
                drawCustom = drawCustom,
                result = { mBitmap ->
                    val saveSuccess = saveIMBitmap(mBitmap, toolGatherModel.photoList[pos])
                    processResult(saveSuccess)
                }
            )
        }
    }

    /**
     * 底部控件切换 -选中状态变换
     */
    fun switchBottomSections(views: ArrayList<TextView>,selectedView:TextView) {
        // Exactly one view, the one matching selectedView, gets the white background and blue
        // text; every other view is reset to gray with black text.
        views.forEach{
            if (selectedView == it) {
                it.background = getResDrawable(R.color.whiteBase)
                it.textColor = resources.getColor(R.color.color_4274E3)
            } else {
                it.background = getResDrawable(R.color.colorGrayBg)
                it.textColor = resources.getColor(R.color.blackText)
            }
        }
    }

    /**
     * 底部两个控件切换
     */
    fun switchBottomTwoSection(isLeftSelected:Boolean,leftLayout:TextView,rightLayout:TextView) {
        // Convenience for two tabs: the flag picks which of the two is passed as the selected
        // view.
        val mTvList = arrayListOf<TextView>(leftLayout, rightLayout)
        switchBottomSections(mTvList, if (isLeftSelected) leftLayout else rightLayout)
    }

    /**
     * 每张照片 初始化 View宽高 - 用于最终合并图片
     */
    protected fun initPXInf(){
        // Records, for every photo, the size it takes in the container, in displayed orientation,
        // for later merging.
        toolGatherModel.photoList.forEach {
            val isRotate90Or270 = it.orientation == 90 || it.orientation == 270
            //读取图片的真实像素
            val options = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(it.path, options)
            val imageHeight = if(isRotate90Or270){options.outWidth}else{options.outHeight}
            val imageWidth = if(isRotate90Or270){options.outHeight}else{ options.outWidth }

            // Skipped entirely while the container has not been measured, which leaves viewWidth
            // and viewHeight unchanged.
            if (toolGatherModel.maxLayoutHeight>0 && toolGatherModel.maxLayoutWidth>0){
                //多图的时候记录一下--布局的view的宽度 和高度还有图片的详情 用于拼图
                val layRatio: Float = toolGatherModel.maxLayoutWidth.toFloat() / toolGatherModel.maxLayoutHeight.toFloat()
                val imgRatio: Float = imageWidth.toFloat() / imageHeight.toFloat()
                var loadWidth = toolGatherModel.maxLayoutWidth
                if (layRatio > imgRatio) {
                    // A 1000x800 container with a 3000x4000 photo gives loadWidth 600 and
                    // viewHeight 600/0.75 = 800. A 4000x2000 photo keeps width 1000 and gets
                    // height 500.
                    loadWidth = (toolGatherModel.maxLayoutHeight.toFloat() * imgRatio).toInt()
                }

                //图片在布局中显示的宽高
                it.viewWidth = loadWidth
                it.viewHeight = (loadWidth.toFloat() / imgRatio).toInt()


                Logger.logDebug("[initPXInf] photoItem = $it")
            }
        }
    }

    /**
     * 判断是 预览/vip/还是提示用户次数不够
     */
    fun jumpPreview() {
        // The server is involved only when the mode needs VIP and the user is not VIP but has
        // usages left. postUsageCountServer is given the loading dialog, a lambda that shows the
        // VIP dialog and one that opens the preview.
        if (isCurrentModeNeedVip && !isVipUser() && hasUsage()) {
            //功能次数检查 -> 是VIP/或者有可用次数的 跳转至预览页
            postUsageCountServer(loading, {showVipAlert()},{startPreviewAct()})
        } else {
            // Every other case opens the preview straight away, including a VIP user or a mode
            // that needs no VIP.
            loading?.dismiss()
            // 跳转页面
            startPreviewAct()
        }
    }

    /**
     * 所有逐个图片处理完毕才能进入预览页面 ，如果全部处理失败，弹吐司
     */
    protected fun processResult(succ:Boolean){
        // The total is the size of toolGatherModel.photoList, so preView() must report once for
        // each photo in it, or the run never finishes.
        val photoSize =toolGatherModel.photoList.size
        addResultNum()
        if(!succ){
            addFailedNum()
        }

        // Acts only on the last report. For example, with 3 photos and 1 failure the preview
        // opens, while with 3 failures the dialog closes and the failure toast is shown.
        if(resultSize == photoSize){
            if(failedSize == photoSize){
                loading?.dismiss()
                val msg = getString(R.string.tips_work_failed)
                show(msg)
            }else{
                jumpPreview() //跳转至预览页面
            }

        }
    }



}
