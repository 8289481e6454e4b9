/*
 * Gets toast text through the application and passes it to ToastManager; the debug variants show
 * it only when isDebug() is true.
 */
@file:JvmName("ToastKt")

package app.util

/**
 * Toast 的相关操作，以方便外界操作
 */

//仅供debug版本使用
fun showDebugRes(resource: Int){
    if (isDebug()) showRes(resource)
}
fun showDebug(msg: String){
    if (isDebug()) show(msg)
}

//外界使用的Toast展示方法
fun showRes(resource: Int){
    val msg = getApp().getString(resource)
    show(msg)
}
fun show(msg: String){
    ToastManager.showOnMainThread(getApp(), msg)
}
