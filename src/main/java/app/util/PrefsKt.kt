/*
 * Wraps private SharedPreferences files. Each writer opens the named file, puts one value and
 * commits it at once; each reader returns the stored value or the caller's default. Bitmaps are
 * stored as Base64 PNG bytes and Serializable objects as Base64 Java-serialized bytes, and both
 * are decoded back on read. The Local helpers fix the file name "LocalData" and the application
 * instance. putLocalValue, getLocalValue and getLocalAny choose the typed call from the runtime
 * type of the value or the default, and fall back to serialized objects for any other type.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.util.Base64

import com.solraren.frame.base.BaseApplication

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

/**
 * SharedPreferences工具
 */

fun putLocalString(key: String, value: String) {
    // Writes to the "LocalData" file, which every getLocal and putLocal helper here also uses, so
    // the key must be read back with a reader of the same type.
    putString(BaseApplication.Companion.getInstance(), "LocalData", key, value)
}

@SuppressLint("ApplySharedPref")
fun putFloat(context: Context, preference: String, key: String, `val`: Float) {
    val sp: SharedPreferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE)
    val editor = sp.edit()
    editor.putFloat(key, `val`)
    // commit finishes the disk write before it returns, so a read made right after this call sees
    // the new value.
    editor.commit()
}

@SuppressLint("ApplySharedPref")
fun putInt(context: Context, preference: String, key: String, `val`: Int) {
    val sp: SharedPreferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE)
    val editor = sp.edit()
    editor.putInt(key, `val`)
    editor.commit()
}

@SuppressLint("ApplySharedPref")
fun putLong(context: Context, preference: String, key: String, `val`: Long) {
    val sp: SharedPreferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE)
    val editor = sp.edit()
    editor.putLong(key, `val`)
    editor.commit()
}

@SuppressLint("ApplySharedPref")
fun putString(context: Context, preference: String, key: String, value: String) {
    val sp: SharedPreferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE)
    val editor = sp.edit()
    editor.putString(key, value)
    editor.commit()
}

@SuppressLint("ApplySharedPref")
fun putBoolean(context: Context, preference: String, key: String, `val`: Boolean) {
    val sp: SharedPreferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE)
    val editor = sp.edit()
    editor.putBoolean(key, `val`)
    editor.commit()
}

/**
 * 清空sharedPre
 */
@SuppressLint("ApplySharedPref")
fun clearPreferences(context: Context, preference: String) {
    val sp: SharedPreferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE)
    val editor = sp.edit()
    // Removes every key in this one preference file; other files keep their data.
    editor.clear()
    editor.commit()
}

fun getLocalBoolean(key: String, defValue: Boolean = false): Boolean {
    return getBoolean2(BaseApplication.Companion.getInstance(), "LocalData", key, defValue)
}

fun getDrawable(context: Context, preference: String, key: String): Drawable? {
    val sp: SharedPreferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE)
    val imgString = sp.getString(key, "")
    // A missing key reads as "", which decodes to an empty byte array and so to no drawable.
    val byteArray: ByteArray = Base64.decode(imgString, Base64.DEFAULT)
    val bais = ByteArrayInputStream(byteArray)
    // Decodes the PNG bytes stored by putBitmap back into a drawable; bytes that are not an image
    // give null.
    return Drawable.createFromStream(bais, "")
}

/**
 * The default here is -1L, unlike getLong2, whose own default is 0L.
 */
fun getLocalLong(key: String, defValue: Long = -1L): Long {
    return getLong2(BaseApplication.Companion.getInstance(), "LocalData", key, defValue)
}

@SuppressLint("NewApi")
fun getObject(context: Context, preference: String, key: String): Any? {
    val sp: SharedPreferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE)
    val imgString: String? = sp.getString(key, "")
    val byteArray: ByteArray = Base64.decode(imgString, Base64.DEFAULT)
    val bais = ByteArrayInputStream(byteArray)
    try {
        // A missing key decodes to an empty array, so the ObjectInputStream constructor fails on
        // the stream header; that error, and any class or stream error, is caught and the method
        // returns null.
        val ois = ObjectInputStream(bais)
        return ois.readObject()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}

/**
 * This and the other typed readers return the default only when the key is absent; if the key
 * holds a value of another type, SharedPreferences throws ClassCastException.
 */
fun getFloat2(context: Context, preference: String, key: String, defValue: Float = 0f): Float {
    val sp: SharedPreferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE)
    return sp.getFloat(key, defValue)
}

fun getInt2(context: Context, preference: String, key: String, defValue: Int = 0): Int {
    val sp: SharedPreferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE)
    return sp.getInt(key, defValue)
}

fun getLong2(context: Context, preference: String, key: String, defValue: Long = 0L): Long {
    val sp: SharedPreferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE)
    return sp.getLong(key, defValue)
}

fun getString2(context: Context, preference: String, key: String, defaultValue: String = ""): String {
    val sp: SharedPreferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE)
    // The elvis turns a null from the platform call into an empty string, so the return type can
    // stay non-null.
    return sp.getString(key, defaultValue) ?: ""
}

fun getBoolean2(
    context: Context,
    preference: String,
    key: String,
    defValue: Boolean = false
): Boolean {
    val sp: SharedPreferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE)
    return sp.getBoolean(key, defValue)
}

/**
 * The branch is chosen from the default's runtime type, not from T. For example,
 * getLocalValue("count", 5) reads an Int with 5 as the fallback, while a null default, or one of
 * any other type, goes to the serialized-object branch.
 */
inline fun <reified T> getLocalValue(key: String, defaultValue: T?): T {
    return when(val value = defaultValue as Any?) {
        is String -> getString2(getApp(), "LocalData", key, value) as T
        is Int -> getInt2(getApp(), "LocalData", key, value) as T
        is Long -> getLong2(getApp(), "LocalData", key, value) as T
        is Boolean -> getBoolean2(getApp(), "LocalData", key, value) as T
        is Float ->getFloat2(getApp(), "LocalData", key, value) as T
        else -> getObject(getApp(), "LocalData", key) as T
    }
}

/**
 * 按默认值的类型从LocalData中读取，其它类型按序列化对象读取
 */
fun getLocalAny(key: String, defaultValue: Any): Any? {
    // In the object branch the default is never returned, so a missing or unreadable entry gives
    // null even though a default was passed.
    return when(defaultValue) {
        is String -> getString2(getApp(), "LocalData", key, defaultValue)
        is Int -> getInt2(getApp(), "LocalData", key, defaultValue)
        is Long -> getLong2(getApp(), "LocalData", key, defaultValue)
        is Boolean -> getBoolean2(getApp(), "LocalData", key, defaultValue)
        is Float -> getFloat2(getApp(), "LocalData", key, defaultValue)
        else -> getObject(getApp(), "LocalData", key)
    }
}

fun getLocalString(key: String, defaultValue: String=""): String {
    return getString2(BaseApplication.Companion.getInstance(), "LocalData", key, defaultValue)
}

fun putLocalBoolean(key: String, value: Boolean) {
    putBoolean(BaseApplication.Companion.getInstance(), "LocalData", key, value)
}

fun putBitmap(context: Context, preference: String, resId: Int, key: String) {
    val sp: SharedPreferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE)
    val editor = sp.edit()
    val bitmap = BitmapFactory.decodeResource(context.resources, resId)
    val baos = ByteArrayOutputStream()
    // PNG is lossless, so the quality value 50 does not change the output.
    bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos)
    // DEFAULT flags add line breaks to the Base64 text; getDrawable decodes it with the same
    // flags.
    val imgString: String = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
    editor.putString(key, String(imgString.toCharArray()))
    editor.commit()
}

fun putLocalLong(key: String, value: Long) {
    putLong(BaseApplication.Companion.getInstance(), "LocalData", key, value)
}

@SuppressLint("NewApi")
fun putObject(context: Context, preference: String, key: String, data: Any) {
    // A value that is not Serializable is skipped without error, and any earlier value under the
    // key stays in place.
    if (data !is Serializable) {
        return
    }
    val sp: SharedPreferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE)
    val editor = sp.edit()
    //创建字节输出流
    val baos = ByteArrayOutputStream()
    //创建字节对象输出流
    try {
        val oos = ObjectOutputStream(baos)
        //然后通过writeObject方法将对象写入
        oos.writeObject(data)
        val imgString: String = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
        editor.putString(key, String(imgString.toCharArray()))
        // Unlike the other writers, apply updates memory at once and writes to disk in the
        // background.
        editor.apply()
    } catch (e: Exception) {
        // A serialization error, such as a field that is not serializable, is thrown before
        // putString runs, so nothing is stored for the key.
        e.printStackTrace()
    }
}

/**
 * 默认字段直接使用名为LocalData的SP文件进行存储
 */
fun putLocalValue(key: String, value: Any) {
    // Dispatch is on the runtime type. For example, 3L goes to putLong while 3 goes to putInt, so
    // the value must be read back with a default of the same type, such as getLocalValue("t", 0L).
    when(value){
        is String -> putString(getApp(), "LocalData", key, value)
        is Int -> putInt(getApp(), "LocalData", key, value)
        is Long -> putLong(getApp(), "LocalData", key, value)
        is Boolean -> putBoolean(getApp(), "LocalData", key, value)
        is Float -> putFloat(getApp(), "LocalData", key, value)
        else -> putObject(getApp(), "LocalData", key, value)
    }
}
