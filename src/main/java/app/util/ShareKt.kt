package app.util

import com.solraren.frame.util.isPackageExist

/** Shows this text as a toast. */
fun String.show() = show(this)

/** Whether the WeChat app is on the phone. */
fun isWeChatInstalled(): Boolean = isPackageExist("com.tencent.mm")
