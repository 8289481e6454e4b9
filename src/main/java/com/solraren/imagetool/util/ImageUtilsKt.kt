/*
 * Helpers for an image tool that save and convert bitmaps into an app-private folder, copy files,
 * push a photo into the system album, rotate or recolor bitmaps, tint view drawables and draw
 * overlays onto a copy of a bitmap. The saving paths (saveIMBitmap, reFormat) name each output
 * with initPicName plus an extension, place it in the folder from getTempImgSavedDir and write the
 * new name, or path, back into the shared PhotoItem. getPhotoFormat links the extension to the
 * encoder. The overlay helpers hand their result to a callback rather than returning it.
 */
package com.solraren.imagetool.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.solraren.common.image.AlbumHelper
import com.solraren.common.image.FloatMatrix
import com.solraren.frame.dialog.ProgressAlertDialog
import app.util.getApp
import app.util.getColorRes
import app.util.getLocalLong
import app.util.getStringRes
import app.util.DecimalUtils.getZoomScale
import app.util.logDebug
import com.solraren.frame.util.dp2px
import com.solraren.imagetool.R
import com.solraren.imagetool.picker.PhotoItem
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale
import java.util.Random

/**
 * Used both as the subfolder under the app's external pictures directory and as the album folder
 * passed to AlbumHelper.copyToAlbum.
 */
const val FOLDER_NAME = "IMImage"

/**
 * 36 characters, the digits and the lowercase letters; getRandomString picks each one uniformly.
 */
val ALLOWED_CHARACTERS: String = "0123456789qwertyuiopasdfghjklzxcvbnm"

/**
 * Empties a directory recursively but keeps the directory itself. A null argument or a regular
 * file (listFiles gives null) is logged and ignored, and any exception is printed rather than
 * thrown.
 */
fun deleteFile(file: File?) {
    try {
        if (file == null) {
            logDebug("not a path")
            return
        }
        val allFiles = file.listFiles()
        if (allFiles == null) {
            logDebug("not a readable directory: $file")
            return
        }
        for (itemFile in allFiles) {
            if (itemFile.isDirectory) {
                // Nested directories are emptied first so that the delete below can remove them.
                deleteFile(itemFile)
            }
            // A failed delete is only logged and the loop goes on with the next entry.
            if (!itemFile.delete()) {
                // 删除失败
                logDebug("failed to delete file: $itemFile")
            }
        }
    } catch (t: Throwable) {
        t.printStackTrace()
    }
}

/**
 * The match is exact and case-sensitive, so "PNG", "jpeg" or "" all give JPEG; the extension
 * helpers below lowercase their result, so they match.
 */
fun getPhotoFormat(extend: String): Bitmap.CompressFormat {
    return when (extend) {
        "png" -> Bitmap.CompressFormat.PNG
        "webp" -> Bitmap.CompressFormat.WEBP
        else -> Bitmap.CompressFormat.JPEG
    }
}

/**
 * A size of 0 gives ""; a negative size makes the StringBuilder constructor throw.
 */
fun getRandomString(sizeOfRandomString: Int): String {
    val random = Random()
    val sb = StringBuilder(sizeOfRandomString)
    for (i in 0 until sizeOfRandomString) {
        sb.append(ALLOWED_CHARACTERS[random.nextInt(ALLOWED_CHARACTERS.length)])
    }
    return sb.toString()
}

fun initPicName(): String {
    // The name is "im_", the millisecond clock digits, then 5 random characters; two calls in the
    // same millisecond differ only in the random part.
    return "im_" + System.currentTimeMillis() + getRandomString(5)
}

fun saveIMBitmap(bitmap: Bitmap?, currentPhoto: PhotoItem): Boolean {
    // When extendName is null or empty, it is filled from the extension of name, which falls back to
    // "jpg".
    if (currentPhoto.extendName.isNullOrEmpty()) {
        //如果为空就沿用之前的
        currentPhoto.extendName = getRenameExtensionName(currentPhoto.name)
    }
    val extensionName = currentPhoto.extendName
    // fileName is set before writing, so it changes even when the save fails.
    val picNewName = initPicName() + "." + extensionName
    currentPhoto.fileName = picNewName

    val saveFilePath =
        getTempImgSavedDir()?.absolutePath + "/" + picNewName
    logDebug("saveIMBitmap start saveFilePath = $saveFilePath")

    // Any extension other than png or webp is encoded as JPEG while the file name keeps that
    // extension.
    val picSaveFormat = getPhotoFormat(extensionName)
    val file = File(saveFilePath)
    // A file that already has this name is removed before the new one is written.
    if (file.exists()) {
        file.delete()
    }
    try {
        // use closes the file also when writing fails.
        FileOutputStream(file).use { fos ->
            val compress = when(getLocalLong("picture_saved_quality")){
                211L->70
                else->100
            }
            // No bitmap, or one the encoder refuses, is no save.
            val written = bitmap?.compress(picSaveFormat, compress, fos) == true
            fos.flush()
            logDebug("saveIMBitmap end")
            // Returning from inside use still closes the stream before the caller sees the result.
            return written
        }
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    }
    // Reached only when opening or writing the file throws.
    return false
}

/**
 * Returns the IMImage subfolder of the app's external pictures directory, creating it when absent.
 * If it can't be created, it falls back to the pictures directory itself.
 */
fun getTempImgSavedDir(): File? {
    val savedPackageDir = getApp().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
    val cacheSavedDir = File(savedPackageDir, FOLDER_NAME)
    if (cacheSavedDir.exists()) {
        //存在文件夹就直接返回
        return cacheSavedDir
    } else {
        //不存在文件夹或同名文件
        if (cacheSavedDir.isFile) {
            cacheSavedDir.delete()
        }
        // mkdirs also creates missing parents and returns false on failure, which selects the
        // fallback.
        val mkdirs = cacheSavedDir.mkdirs()
        return if (mkdirs) {
            cacheSavedDir
        } else {
            savedPackageDir
        }
    }
}

/**
 * The source must exist, be a regular file and be readable, or the result is false. An existing
 * destination is overwritten, and any exception, including a null path, also gives false.
 */
fun copyFile(oldPathName: String?, newPathName: String?): Boolean {
    return try {
        val fileOld = File(oldPathName)
        if (!fileOld.exists()) {
            return false
        }
        if (!fileOld.isFile) {
            return false
        }
        if (!fileOld.canRead()) {
            return false
        }
        // use closes both streams also when a read or write fails.
        FileInputStream(oldPathName).use { fis -> //读入原文件
            FileOutputStream(newPathName).use { fos ->
                val buffer = ByteArray(1024)
                var byteread: Int
                while (-1 != fis.read(buffer).also { byteread = it }) {
                    fos.write(buffer, 0, byteread)
                }
                fos.flush()
            }
        }
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
fun getLoadingDialog(context: Context, title: String?, canCancel: Boolean):ProgressAlertDialog{
    // Only builds the dialog; the caller shows and dismisses it.
    return ProgressAlertDialog(context, title, canCancel)
}
/**
 * Takes the text after the last dot, lowercased: "a.b.JPG" gives "jpg". Null, empty, no dot or a
 * trailing dot ("photo.") give "".
 */
fun getExtensionName(filename: String?): String {
    if ((filename != null && filename.isNotEmpty() && filename.lastIndexOf('.') > -1)) {
        if (filename.lastIndexOf('.') < filename.length - 1) {
            return filename.substring(filename.lastIndexOf('.') + 1).lowercase(Locale.CHINA)
        }
    }
    return ""
}
fun getRename(currentPhoto: PhotoItem):String{
    // Builds a fresh name keeping the photo's extension, e.g. "IMG_1.PNG" gives an im_ name ending
    // in ".png"; the photo itself is not changed.
    val extensionName = getRenameExtensionName(currentPhoto.name)

    return initPicName()+"."+extensionName
}

/**
 * Same rule as getExtensionName, but every case without an extension, such as "IMG", falls back to
 * "jpg".
 */
fun getRenameExtensionName(filename: String?): String {
    if ((filename != null && filename.isNotEmpty() && filename.lastIndexOf('.') > -1)) {
        if (filename.lastIndexOf('.') < filename.length - 1) {
            return filename.substring(filename.lastIndexOf('.') + 1).lowercase(Locale.CHINA)
        }
    }
    return "jpg"
}
/**
 * Copies the file at sourcePath into the album and returns its Uri. A null context, a null Uri and
 * an exception before the Uri is set each report their own message through failed and return null.
 */
fun ablumUpdate2(context: Context?,photoItem: PhotoItem,failed:(String)->Unit): Uri? {
    var uri: Uri? = null
    try {
        if (context==null){//保存失败的三种原因
            //原因1.在同步系统相册的过程中，context为空
            failed(getStringRes(R.string.save_failed_reason_1))
            return null
        }
        val bitmapFile = File(photoItem.sourcePath)
        logDebug("start copyToAlbum")
        // photoItem.name and FOLDER_NAME are passed along with the source file.
        uri = AlbumHelper.copyToAlbum(bitmapFile, context, photoItem.name, FOLDER_NAME)
        //原因2.在同步系统相册的过程中，uri为空
        if (uri == null){
            failed(getStringRes(R.string.save_failed_reason_3))
        }
        return uri
    } catch (e: Throwable) {
        e.printStackTrace()
        //原因3.在同步系统相册的过程中，出现异常
        if (uri == null){
            failed(getStringRes(R.string.save_failed_reason_4))
        }
        return uri
    }
}

/**
 * Returns a mutable ARGB_8888 copy in which every pixel becomes one of two colors, so the output
 * is a two-color mask and oldBitmap is not changed. The match is exact on the color int: with
 * oldColor white, 0xFFFEFFFF still becomes newColor2.
 */
fun replaceBitmapColor(
    oldBitmap: Bitmap,
    oldColor: Int,
    newColor: Int,
    newColor2: Int
): Bitmap {
    val mNewBitmap = oldBitmap.copy(Bitmap.Config.ARGB_8888, true)
    val width = mNewBitmap.width
    val height = mNewBitmap.height
    for (y in 0 until height) {
        for (x in 0 until width) {
            //获得Bitmap 图片中每一个点的color颜色值
            if (mNewBitmap.getPixel(x, y) == oldColor) {
                mNewBitmap.setPixel(x, y, newColor)
            } else {
                mNewBitmap.setPixel(x, y, newColor2)
            }
        }
    }
    return mNewBitmap
}
/**
 * Both angles go onto one matrix and add up: 90 and 90 give 180. The extra rotate is applied only
 * when positive, so a negative value is ignored. A new filtered bitmap is returned; null stays
 * null.
 */
fun rotateBitmap(bitmap: Bitmap?, degress: Float,rotate:Float=0f): Bitmap? {
    var bitmap: Bitmap? = bitmap
    if (bitmap != null) {
        val m = Matrix()
        m.postRotate(degress)
        if (rotate>0){
            m.postRotate(rotate)
        }
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
        return bitmap
    }
    return bitmap
}
/** The bitmap turned by an EXIF orientation in whole degrees; null stays null. */
fun rotateBitmapByDegree(bitmap: Bitmap?, degree: Int): Bitmap? = rotateBitmap(bitmap, degree.toFloat())

/**
 * Rotates, then scales both axes by getZoomScale of the unrotated input, so the output size is the
 * rotated bounds times that factor.
 */
fun rotateZipBitmap(bitmap: Bitmap?, degress: Float): Bitmap? {
    var bitmap: Bitmap? = bitmap
    if (bitmap != null) {
        val m = Matrix()
        m.postRotate(degress)
        val zipScale = getZoomScale(bitmap)
        m.postScale(zipScale,zipScale)
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, m, true)
        return bitmap
    }
    return bitmap
}
/**
 * Output is always written at quality 100. If the file cannot be opened or written, path and fileName
 * keep their old values.
 */
fun reFormat(currentPhoto: PhotoItem, dstFormat: Bitmap.CompressFormat) {
    // The stored orientation is applied before encoding, and the extension is picked to match
    // dstFormat.
    val bitmap = BitmapFactory.decodeFile(currentPhoto.path)
    val rotatedBitmap = rotateBitmap(bitmap, currentPhoto.orientation.toFloat())
    val extensionName = when(dstFormat){
        Bitmap.CompressFormat.PNG->"png"
        Bitmap.CompressFormat.WEBP->"webp"
        else->"jpg"
    }
    val saveFilePathName = initPicName() + "." + extensionName
    val saveFilePath =
        getTempImgSavedDir()?.absolutePath + "/" + saveFilePathName

    val file = File(saveFilePath)
    if (file.exists()){
        file.delete()
    }
    try {
        // use closes the file also when writing fails.
        FileOutputStream(file).use { fos ->
            rotatedBitmap?.compress(dstFormat, 100, fos)
            fos.flush()
        }
        // path and fileName are updated only after the stream has been written and closed without
        // an IOException.
        currentPhoto.path = saveFilePath
        currentPhoto.fileName = saveFilePathName


        logDebug("currentPhoto = $currentPhoto")
    } catch (e: IOException) {
        e.printStackTrace()
    }


}

/**
 * Clears isSelected and reads only the image bounds, so no pixels are allocated. If the file can't
 * be decoded, BitmapFactory reports -1 for both sizes, and those values are stored.
 */
fun resetHW(photoItem: PhotoItem) {
    photoItem.isSelected = false
    val rotateDegrees = photoItem.orientation.toFloat()
    // Only exactly 90 or 270 counts as a swap. For example, a 4000x3000 file at 90 degrees passes
    // 4000 to height and 3000 to width.
    val isVertical = rotateDegrees == 90f || rotateDegrees == 270f
    val opts = BitmapFactory.Options()
    opts.inJustDecodeBounds = true
    BitmapFactory.decodeFile(photoItem.path, opts)

    photoItem.height = (if (isVertical) opts.outWidth else opts.outHeight)
    photoItem.width = (if (isVertical) opts.outHeight else opts.outWidth)
}
/**
 * wrap plus mutate gives this view its own drawable state, so tinting does not alter other
 * drawables loaded from the same resource. With isApplyDrawable false the icon stays untinted, but
 * the text color is still set; it is also set when the drawable can't be loaded.
 */
fun setTextLeftTint(
    rootTV: TextView,
    @DrawableRes oriDrawableRes: Int,
    @ColorRes colorRes: Int,
    isApplyDrawable: Boolean = true
) {
    val oriDrawable = ContextCompat.getDrawable(getApp(), oriDrawableRes)
    if (oriDrawable != null) {
        val drawable = DrawableCompat.wrap(oriDrawable)
            .mutate()
        if (isApplyDrawable) {
            DrawableCompat.setTintList(drawable, ContextCompat.getColorStateList(getApp(), colorRes))
        }
        val size = dp2px(28f)
        // setCompoundDrawables uses the drawable's bounds, so they must be set first; here the
        // icon is a 28dp square.
        drawable.setBounds(
            0,
            0,
            size,
            size
        )
        rootTV.compoundDrawablePadding = dp2px(10f)
        rootTV.setCompoundDrawables(drawable, null, null, null)
    }
    rootTV.setTextColor(getColorRes(colorRes))
}
/**
 * Same as setTextLeftTint, but the icon goes on top at 22dp, is always tinted and the drawable
 * padding is left unchanged.
 */
fun setTextTopTint(rootTV: TextView, @DrawableRes oriDrawableRes: Int, @ColorRes colorRes: Int) {
    val oriDrawable = ContextCompat.getDrawable(getApp(), oriDrawableRes)
    if (oriDrawable != null) {
        val drawable: Drawable = DrawableCompat.wrap(oriDrawable)
            .mutate()
        DrawableCompat.setTintList(drawable, ContextCompat.getColorStateList(getApp(), colorRes))
        val size = dp2px(22f)
        drawable.setBounds(
            0,
            0,
            size,
            size
        )
        rootTV.setCompoundDrawables(null, drawable, null, null)
    }
    rootTV.setTextColor(getColorRes(colorRes))
}
/**
 * Exceptions from the resource lookup or tinting are caught and ignored, leaving the image
 * unchanged.
 */
fun setTint(rootIv: ImageView, @DrawableRes oriDrawableRes: Int, @ColorRes colorRes: Int) {
    try {
        val src = ContextCompat.getDrawable(getApp(), oriDrawableRes)
        src?.let {
            val drawable = DrawableCompat.wrap(src).mutate()
            DrawableCompat.setTintList(drawable, ContextCompat.getColorStateList(getApp(), colorRes))
            rootIv.setImageDrawable(drawable)
        }
    } catch (ex: Exception) {
    }
}
/**
 * Draws onto a copy of oriBitmap so that drawCustom can work in view coordinates. The canvas is
 * moved by the inverse of the ImageView's image matrix translation, then scaled by bitmap width
 * over view width: a 3000px bitmap in a 1000px view gives ratio 3, so a point drawn at x=100 lands
 * at 300 plus the offset. Any failure while drawing delivers the untouched oriBitmap instead.
 */
fun produceStickBitmap(
    oriBitmap: Bitmap, imageView: ImageView,
    drawCustom: (Canvas) -> Unit = CUSTOM@{},
    result:(Bitmap)->Unit = RESULT@{}){
        val saveBitmap: Bitmap
        try{
            //在记录型画板上针对图片镜像处理
            val saveBitmapWidth = oriBitmap.width
            saveBitmap = Bitmap.createBitmap(saveBitmapWidth, oriBitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(saveBitmap)
            canvas.drawBitmap(oriBitmap, 0f, 0f, null)
            val imageMatrixArray = FloatArray(9)
            imageView.imageMatrix.getValues(imageMatrixArray)
            //逆向补偿imageView，得到真实所在的坐标
            val inverseMatrix = FloatMatrix(imageMatrixArray).inverse()
            val compensateMatrix = Matrix()
            compensateMatrix.setValues(inverseMatrix.toFloatArray())
            val compensateMatrixArray = FloatArray(9)
            compensateMatrix.getValues(compensateMatrixArray)
            // Indices 2 and 5 of a 3x3 Matrix value array are the x and y translation; they are
            // truncated toward zero to whole pixels.
            val translateX: Int = compensateMatrixArray[2].toInt()
            val translateY: Int = compensateMatrixArray[5].toInt()
            //逆向修改imageView的位置
            canvas.save()
            canvas.translate(translateX.toFloat(), translateY.toFloat())
            val ratio = saveBitmapWidth.toFloat() / imageView.width
            canvas.scale(ratio, ratio)
            drawCustom(canvas)
            // restore undoes the translate and scale, so the canvas transform does not outlive
            // drawCustom.
            canvas.restore()
        }catch (e:Exception){
            result(oriBitmap)
            return
        }
        try {
            result(saveBitmap)
        }catch (e:Exception){
            result(saveBitmap)
        }

    }
/**
 * Like produceStickBitmap, but without ImageView compensation: the canvas is only scaled by bitmap
 * width over viewWidth, and drawCustom also receives that ratio, e.g. 4320 over 1080 gives 4. A
 * viewWidth of 0 gives an infinite ratio rather than an exception, because the division is on
 * floats.
 */
fun produceStickBitmapFeature(
    oriBitmap: Bitmap,viewWidth:Int,
    drawCustom: (Canvas,Float) -> Unit,
    result:(Bitmap)->Unit = RESULT@{}
) {
    val saveBitmap: Bitmap
    try{
        //在记录型画板上针对图片镜像处理
        val saveBitmapWidth = oriBitmap.width
        saveBitmap = Bitmap.createBitmap(
            saveBitmapWidth,
            oriBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(saveBitmap)
        canvas.drawBitmap(oriBitmap, 0f, 0f, null)
        val ratio = saveBitmapWidth.toFloat() / viewWidth
        canvas.save()
        canvas.scale(ratio,ratio)
        drawCustom(canvas,ratio)
        canvas.restore()
    }catch (e:Exception){
        e.printStackTrace()
        result(oriBitmap)
        return
    }
    try {
        result(saveBitmap)
    }catch (e:Exception){
        e.printStackTrace()
        result(saveBitmap)
    }
}
