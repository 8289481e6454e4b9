/*
 * Lets the user resize one or several photos either with a percentage slider or by typing a pixel
 * width and height, then renders and saves each resized copy. studioCreate reads each photo's
 * dimensions, after rotation, into resizeListInf, which stays index-aligned with
 * material.currentPhotos, and wires the two mode tabs to switchSection. switchSection swaps the
 * visible controls and installs listeners that write resizeW/resizeH (percent mode) or
 * resizeCustomW/resizeCustomH (pixel mode) into those models. isCustom decides which pair later
 * steps read. preView validates every model, then resizes on a background thread and calls
 * jumpPreview once the work is done.
 */
package com.dormeza.talsazo.ui.resize

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.SwitchCompat

import app.util.TextChangeWatcher
import app.util.show

import com.solraren.imagetool.picker.PhotoItem
import com.solraren.imagetool.util.rotateZipBitmap
import com.solraren.imagetool.util.saveIMBitmap
import com.dormeza.talsazo.R
import com.dormeza.talsazo.ui.BaseStudioActivity

import com.bumptech.glide.Glide

import kotlin.concurrent.thread

class ResizeStudioActivity :BaseStudioActivity(R.layout.activity_studio_resize) {

    /**
     * Chooses the size source everywhere: true reads resizeCustomW/H (pixel mode), false reads
     * resizeW/H (percent mode).
     */
    var isCustom = false
    /**
     * Set true while the code itself writes into the width or height field. The other field's
     * watcher then stores the value on the current item but returns before mirroring back or
     * touching other items, which stops the two watchers from feeding each other endlessly.
     */
    var isModifying = false
    val CHECK_OK = 0
    /**
     * When true, pixel edits keep each photo's aspect ratio and are applied to every photo; when
     * false, typed values are copied unchanged to all photos.
     */
    var isCustomLocked = true

    /**
     * Bounds of the percentage that the slider maps onto, so the result never reaches 0%.
     */
    val minSize = 1
    val maxSize = 200
    /**
     * Exclusive upper bound for a typed pixel value: 30001 is rejected and 30000 is accepted.
     */
    val maxPXSize  =30001

    val CHECK_DATA_ERR = 1
    val CHECK_SIZE_ERR = 2
    val CHECK_PIC_ERR = 3

    /**
     * One model per photo at the same index as material.currentPhotos, filled in studioCreate;
     * most methods index it with currentPos or a loop index without a bounds check.
     */
    var resizeListInf:ArrayList<ResizeModel> = ArrayList()
    //检查输入的宽高是否有效
    private fun checkInputRight(showToast:Boolean =true):Boolean {
        val wt = findViewById<AppCompatEditText>(R.id.et_asr_w).text.toString()
        val ht = findViewById<AppCompatEditText>(R.id.et_asr_h).text.toString()
        var numOk = true
        try {
            val w = wt.toInt()
            val h = ht.toInt()
            if (w <= 0 || h <= 0) {
                numOk = false
            }
        } catch (e: Throwable) {
            numOk = true
        }
        // The result is true only when both fields are non-empty and neither value parsed as zero
        // or negative; otherwise a toast is shown if showToast is set.
        var result = wt.isNotEmpty() &&  ht.isNotEmpty() && numOk
        if (!result && showToast) {
            show(getString(R.string.resize_check_wh))
        }
        return result
    }

    //针对每个资源的自查
    private fun checkSizeInfOk(pos: Int): Int {
        var result = CHECK_OK
        // A photo index with no matching model reports CHECK_DATA_ERR, so a list shorter than
        // currentPhotos is caught here before resize indexes it.
        if (material.currentPhotos.size <= pos ||  resizeListInf.size <= pos) {
            result = CHECK_DATA_ERR
            return result
        }

        val originPhoto = material.currentPhotos[pos]
        val targetPhoto = resizeListInf[pos]
        val width = if (isCustom) targetPhoto.resizeCustomW else targetPhoto.resizeW
        val height = if (isCustom) targetPhoto.resizeCustomH else targetPhoto.resizeH
        // Zero or negative sizes are rejected here. Bitmap.createBitmap in resize throws for them
        // and runs outside its try block, so this check must pass first.
        if (!(width > 0 && height > 0)) {
            result = CHECK_SIZE_ERR
            return result
        }
        if (originPhoto.path.isNullOrEmpty()) {
            result = CHECK_PIC_ERR
            return result
        }
        return result
    }

    private fun resize(item: PhotoItem, pos:Int, succ:()->Unit, failed:()->Unit) {
        //基本信息
        val targetPhoto = resizeListInf[pos]
        val tWidth = if (isCustom) targetPhoto.resizeCustomW else targetPhoto.resizeW
        val tHeight = if (isCustom) targetPhoto.resizeCustomH else targetPhoto.resizeH

        // The output bitmap has the exact target size; the source is scaled into it rather than
        // cropped.
        val outBitmap = Bitmap.createBitmap(tWidth, tHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(outBitmap)
        canvas.save()
        try {
            val inputBitmap = BitmapFactory.decodeFile(item.path)
            // The source is decoded at full size and then rotated by the photo's degree, so its
            // bounds match originW/originH, which studioCreate already swapped for 90 and 270
            // degrees.
            val sourceZipped = rotateZipBitmap(inputBitmap, item.degree.toFloat())

            // drawBitmap scales the whole source rectangle into the target rectangle. For example,
            // a 1080x1920 source drawn into 540x960 is halved on each axis.
            val srcRect = Rect(0, 0, targetPhoto.originW, targetPhoto.originH)
            val tarRect = Rect(0, 0, tWidth, tHeight)
            if (sourceZipped != null) {
                canvas.drawBitmap(sourceZipped, srcRect, tarRect,null)
                canvas.restore()
            } else {
                // A null result from rotateZipBitmap and any decode exception both report failure
                // through the same callback and skip saving.
                return failed()
            }
        } catch (e:Exception) {
            return failed()
        }
        // Exactly one of the two callbacks runs: failed when saveIMBitmap returns false, succ when
        // it returns true.
        if (saveIMBitmap(outBitmap, item).also {
                if (!it) {
                    failed()
                }
            }) {
            succ()
        }

    }
    /**
     * In percent mode only the summary text changes. In pixel mode the fields are rewritten inside
     * isModifying, so their watchers update this photo's model without re-deriving the other side
     * or overwriting other photos.
     */
    private fun showSizeInf(position: Int) = if (!isCustom) {
        val target = resizeListInf[position]
        findViewById<TextView>(R.id.tv_asr_result).text = "${getString(R.string.base_inf_w)}:${target.resizeW} x ${getString(R.string.base_inf_h)}:${target.resizeH}"
    } else {
        val target = resizeListInf[position]
        isModifying = true
        findViewById<AppCompatEditText>(R.id.et_asr_w).setText("${target.resizeCustomW}")
        findViewById<AppCompatEditText>(R.id.et_asr_h).setText("${target.resizeCustomH}")
        isModifying = false
    }

    private fun switchSection() {
        // Only the branch for the chosen mode is shown; each call sets visibility, texts and
        // listeners again for that branch.
        switchBottomTwoSection(!isCustom,findViewById(R.id.tv_asr_percent), findViewById(R.id.tv_asr_custom))
        if (isCustom) {
            currentMode = getString(R.string.resize_mode_px)
            findViewById<LinearLayout>(R.id.ll_asr_custom).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_asr_tips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_asr_pos).visibility = View.GONE
            findViewById<AppCompatSeekBar>(R.id.sb_asr_percent).visibility = View.GONE
            findViewById<TextView>(R.id.tv_asr_result).visibility = View.GONE
            findViewById<SwitchCompat>(R.id.sw_asr_lock).visibility = View.VISIBLE

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                findViewById<TextView>(R.id.tv_asr_02).letterSpacing = 0f
            }
            findViewById<TextView>(R.id.tv_asr_02).text = getString(R.string.resize_keep_rotate)
            findViewById<TextView>(R.id.tv_asr_03).text = getString(R.string.resize_px_to)
            findViewById<SwitchCompat>(R.id.sw_asr_lock).isChecked = isCustomLocked
            // Toggling the lock re-applies the current field values. When locked, a positive width
            // takes priority and derives the height from this photo's ratio before spreading to
            // all photos; only when the width is not positive is the height used. When unlocked,
            // both values, 0 if they don't parse, are copied to every model.
            findViewById<SwitchCompat>(R.id.sw_asr_lock).setOnCheckedChangeListener{_, isChecked ->
                isCustomLocked = isChecked
                var w = 0
                var h = 0
                try {
                    w = findViewById<AppCompatEditText>(R.id.et_asr_w).text.toString().toInt()
                    h = findViewById<AppCompatEditText>(R.id.et_asr_h).text.toString().toInt()
                } catch (ignore:Exception){}
                if (isCustomLocked) {
                    val item = resizeListInf[currentPos]
                    val ratio = item.originW.toFloat() / item.originH
                    if (w > 0) {
                        findViewById<AppCompatEditText>(R.id.et_asr_h).setText(((w / ratio) + 0.5).toInt().toString())
                        updateAllPicW(w)
                    } else if (h > 0){
                        findViewById<AppCompatEditText>(R.id.et_asr_w).setText(((h * ratio) + 0.5).toInt().toString())
                        updateAllPicH(h)
                    }
                } else {
                    resizeListInf.forEach {
                        it.resizeCustomW = w
                        it.resizeCustomH = h
                    }
                }
            }
            val tipsMax = "${getString(R.string.resize_tip_max)}：$maxPXSize"
            findViewById<AppCompatEditText>(R.id.et_asr_h).addTextChangedListener(TextChangeWatcher(false) {
                try {
                    // An empty field counts as 0 so it can be stored and later rejected by
                    // checkSizeInfOk rather than thrown on.
                    val h = if (it.isEmpty()) 0 else it.toIntOrNull() ?: maxPXSize // digits past an int are over the limit
                    isModify = true
                    val item = resizeListInf[currentPos]
                    val oldHeight = item.resizeCustomH
                    // On an over-limit value the previous height is written back and the cursor
                    // moved to the end. That setText fires this watcher again with the old value,
                    // which then goes through the normal path below.
                    if (h >= maxPXSize) {
                        show(tipsMax)
                        findViewById<AppCompatEditText>(R.id.et_asr_h).setText("$oldHeight")
                        findViewById<AppCompatEditText>(R.id.et_asr_h).setSelection(findViewById<AppCompatEditText>(R.id.et_asr_h).text?.length?:0)
                        return@TextChangeWatcher
                    }
                    // The current photo's height is stored before the isModifying check, so even
                    // text written by the code reaches the model.
                    item.resizeCustomH = h
                    val ratio = item.originW.toFloat() / item.originH
                    if (isModifying) {
                        return@TextChangeWatcher
                    } else if (!isCustomLocked) {
                        //写入所有
                        resizeListInf.forEach {
                            it.resizeCustomH = item.resizeCustomH
                        }
                        return@TextChangeWatcher
                    }
                    isModifying = true
                    // The rounded width comes from this photo's ratio: originW 1080 and originH
                    // 1920 give 0.5625, so a height of 960 yields 960*0.5625+0.5 = 540.5, which
                    // becomes 540.
                    findViewById<AppCompatEditText>(R.id.et_asr_w).setText(((h * ratio) + 0.5).toInt().toString())
                    isModifying = false
                    // Every photo then gets this height, and updateAllPicH derives each photo's
                    // own width from its own ratio.
                    updateAllPicH(item.resizeCustomH)
                }catch (e:Exception){
                }
            })
            findViewById<AppCompatEditText>(R.id.et_asr_w).addTextChangedListener(TextChangeWatcher(false) {
                try {
                    val w = if (it.isEmpty()) 0 else it.toIntOrNull() ?: maxPXSize // digits past an int are over the limit
                    isModify = true
                    val item = resizeListInf[currentPos]
                    // Mirrors the height watcher; the width check rejects values from maxPXSize up
                    // and restores the model's current width.
                    if (w >= maxPXSize) {
                        show(tipsMax)
                        findViewById<AppCompatEditText>(R.id.et_asr_w).setText("${item.resizeCustomW}")
                        findViewById<AppCompatEditText>(R.id.et_asr_w).setSelection(findViewById<AppCompatEditText>(R.id.et_asr_w).text?.length?:0)
                        return@TextChangeWatcher
                    }
                    item.resizeCustomW = w
                    val ratio = item.originW.toFloat() / item.originH
                    if (isModifying) {
                        return@TextChangeWatcher
                    } else if (!isCustomLocked) {
                        //写入所有
                        resizeListInf.forEach {
                            it.resizeCustomW = item.resizeCustomW
                        }
                        return@TextChangeWatcher
                    }
                    isModifying = true
                    // The height is derived by dividing by the ratio: width 540 with ratio 0.5625
                    // gives 960+0.5, which becomes 960.
                    findViewById<AppCompatEditText>(R.id.et_asr_h).setText(((w / ratio) + 0.5).toInt().toString())
                    isModifying = false
                    updateAllPicW(item.resizeCustomW)
                }catch (e:Exception){
                }
            })
        } else {
            currentMode = getString(R.string.resize_mode_percent)
            findViewById<LinearLayout>(R.id.ll_asr_custom).visibility = View.GONE
            findViewById<TextView>(R.id.tv_asr_tips).visibility = View.GONE
            findViewById<TextView>(R.id.tv_asr_pos).visibility = View.VISIBLE
            findViewById<AppCompatSeekBar>(R.id.sb_asr_percent).visibility = View.VISIBLE
            findViewById<SwitchCompat>(R.id.sw_asr_lock).visibility = View.GONE

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                findViewById<TextView>(R.id.tv_asr_02).letterSpacing = 0.25f
            }
            findViewById<TextView>(R.id.tv_asr_02).text = getString(R.string.resize_persent_num)
            findViewById<TextView>(R.id.tv_asr_03).text = getString(R.string.resize_hope_result)
            findViewById<TextView>(R.id.tv_asr_result).visibility = View.VISIBLE

            // The summary starts from the current photo's stored percent-mode size, which equals
            // its original size until the slider moves.
            val h = resizeListInf[currentPos].resizeH
            val w = resizeListInf[currentPos].resizeW

            findViewById<TextView>(R.id.tv_asr_result).text = "${getString(R.string.base_inf_w)}:${w} x ${getString(R.string.base_inf_h)}:${h}"
            findViewById<AppCompatSeekBar>(R.id.sb_asr_percent).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    //进度 0..200 映射到 minSize..maxSize 的百分比
                    val percent = (minSize + (maxSize - minSize) * progress / 200)
                    findViewById<TextView>(R.id.tv_asr_pos).text = "${percent}%"
                    isModify = true
                    val item = resizeListInf[currentPos]
                    // The current item is updated here and again in the loop below; both use the
                    // same formula, so the values agree.
                    item.resizeW = item.originW * percent / 100
                    item.resizeH = item.originH * percent / 100
                    // Every photo gets the same percentage of its own original size, with
                    // truncation. At 50%, 1080x1920 becomes 540x960 and 1081x1921 becomes 540x960
                    // as well.
                    resizeListInf.forEach {
                        it.resizeW = it.originW * percent / 100
                        it.resizeH = it.originH * percent / 100
                    }
                    findViewById<TextView>(R.id.tv_asr_result).text = "${getString(R.string.base_inf_w)}:${item.resizeW} x ${getString(R.string.base_inf_h)}:${item.resizeH}"
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }

            })
        }
    }
    /**
     * Sets one height for all photos and gives each a width that keeps its own aspect ratio,
     * rounded to the nearest pixel.
     */
    private fun updateAllPicH(height:Int) {
        try {
            resizeListInf.forEach {
                item ->
                item.resizeCustomH = height
                val ratio = item.originW.toFloat() / item.originH
                item.resizeCustomW = ((item.resizeCustomH * ratio) + 0.5).toInt()
            }
        }catch (e:Exception){}
    }
    /**
     * Same as updateAllPicH with the roles swapped: one width for all photos, each height derived
     * by dividing by that photo's ratio.
     */
    private fun updateAllPicW(width:Int) {
        try {
            resizeListInf.forEach {
                    item ->
                item.resizeCustomW = width
                val ratio = item.originW.toFloat() / item.originH
                item.resizeCustomH = ((item.resizeCustomW / ratio) + 0.5).toInt()
            }
        }catch (e:Exception){}
    }
    override fun studioCreate() {
        // Refreshes the displayed size whenever the shown photo changes, so the fields always
        // reflect resizeListInf[currentPos].
        picChangeListener = {
            showSizeInf(currentPos)
        }

        if (!isCurrentMutiMode) {
            findViewById<ImageView>(R.id.iv_icsc_content).visibility = View.VISIBLE
            Glide.with(this).
            load(currentPhoto.path)
                .into(findViewById<ImageView>(R.id.iv_icsc_content))
        }
        for (photo in material.currentPhotos) {
            val outHeight: Int
            val outWidth: Int
            val options = BitmapFactory.Options()
            // Only the dimensions are read, so no pixel memory is allocated for each photo. A file
            // whose bounds can't be read leaves non-positive sizes, which checkSizeInfOk later
            // reports as a size error.
            options.inJustDecodeBounds = true
            // For a photo shown rotated by 90 or 270 degrees, width and height are swapped. This
            // makes the origin and default target sizes describe the rotated image that resize
            // draws from.
            var inSwap = photo.degree == 90 || photo.degree == 270
            BitmapFactory.decodeFile(photo.path, options)
            if (inSwap) {
                outHeight = options.outWidth
                outWidth = options.outHeight
            } else {
                outHeight = options.outHeight
                outWidth = options.outWidth
            }
            ResizeModel().let {
                it.resizeH = outHeight
                it.resizeW = outWidth
                it.originH = outHeight
                it.originW = outWidth
                resizeListInf.add(it)
            }
        }
        findViewById<TextView>(R.id.tv_asr_percent).setOnClickListener {
            isCustom = false
            switchSection()
        }
        findViewById<TextView>(R.id.tv_asr_custom).setOnClickListener {
            isCustom = true
            switchSection()
        }
        // The screen opens in percent mode because isCustom starts false.
        switchSection()
    }

    override fun preView() {
        var haveError = false
        var errorInf = ""
        // Every photo is checked before any work starts, and all problems are gathered into one
        // message with 1-based positions. CHECK_DATA_ERR shares the picture-error text.
        for (i in 0 until material.currentPhotos.size) {
            val errorCode = checkSizeInfOk(i)
            if (errorCode ==  CHECK_OK) {
                continue
            }
            haveError = true
            errorInf += when(errorCode) {
                CHECK_SIZE_ERR -> "\n [${i+1}]${getString(R.string.tips_resize_f1)}"
                CHECK_PIC_ERR -> "\n [${i+1}]${getString(R.string.tips_resize_f2)}"
                else -> "\n [${i+1}]${getString(R.string.tips_resize_f2)}"
            }
        }
        if (haveError) {
            show(getString(R.string.tips_resize_muti_failed) + errorInf)
            loading?.dismiss()
            return
        }
        // Decoding and saving run off the UI thread. Within the thread each resize call finishes,
        // including its callback, before the next one starts.
        thread {
            if (isCurrentMutiMode) {
                var num = 0
                // Success and failure both advance num, so jumpPreview runs exactly once, after
                // the last photo, even if some photos failed to save.
                material.currentPhotos.forEachIndexed {
                    pos, item ->
                    resize(item,pos, {
                        num++
                        if (num == material.currentPhotos.size) {
                            jumpPreview()
                        }
                    }, {
                        num++
                        if (num == material.currentPhotos.size) {
                            jumpPreview()
                        }
                    })
                }

            } else {
                // In single mode the first model, resizeListInf[0], supplies the size for
                // currentPhoto. A failure dismisses the loading dialog and shows a message instead
                // of moving to the preview.
                resize(currentPhoto,0,{
                    jumpPreview()
                }) {
                    loading?.dismiss()
                    show(getString(R.string.tips_work_failed))
                }
            }
        }

    }

}
