/*
 * Tracks the user's remaining usage count, held both in ToolConfig memory and in local storage,
 * and reports each use to the server. getUsageCount prefers the memory value once positive and
 * otherwise reads the stored one, while saveUsageCount writes both. postUsageCountServer fails
 * fast through checkFailed, then calls VipApi and stores the returned count and VIP flag before
 * calling notifySuccess.
 */
package app.image

import android.os.Handler
import android.os.Looper
import com.solraren.frame.net.HttpEntity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.dormeza.talsazo.R
import com.dormeza.talsazo.config.ToolConfig
import com.dormeza.talsazo.net.UserResponseModel
import com.dormeza.talsazo.util.getUserInfo
import com.dormeza.talsazo.util.setVip
import app.api.ApiClient
import app.dialog.ProgressDialog
import com.dormeza.talsazo.api.VipApi
import app.util.getLocalLong
import app.util.getStringRes
import app.util.logDebug
import app.util.logMessage
import app.util.putLocalLong
import app.util.show
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

fun getUsageCount(): Long {
    var usageCount = 0L
    // A memory value of zero or below counts as not yet synced, so a count that dropped to 0 is
    // read from storage instead; when saveUsageCount wrote both values, this still gives 0.
    if (ToolConfig.instance.usageCount <= 0) {
        // 未同步过。取本地值
        usageCount = getLocalLong("sp_vip_usage_count", 0)
    } else {
        // 已经同步过，取内存值
        usageCount = ToolConfig.instance.usageCount
    }
    logDebug("getUsageCount $usageCount")
    return usageCount
}

/**
 * 使用次数是否大于0
 */
fun hasUsage(): Boolean {
    return getUsageCount() > 0
}

fun postUsageCountServer(
    dialog: ProgressDialog?,
    checkFailed: () -> Unit,
    notifySuccess: () -> Unit) {
    val userId = getUserInfo()?.imID
    // Each early exit calls checkFailed before dismissing the dialog, and notifySuccess is not
    // called on these paths.
    if (userId.isNullOrEmpty()) {
        logMessage("[postUsageCountServer] userId 为空")
        // 提示次数不足
        checkFailed.invoke()
        dialog?.dismiss()
        return
    }

    // 本地判断是否使用次数大于0，如果是，才请求服务器
    val times = getUsageCount()
    logDebug("[postUsageCountServer] userId:$userId , times:$times")
    if (times <= 0) {
        logMessage("[postUsageCountServer] 次数耗尽")
        // 提示次数不足
        checkFailed.invoke()
        dialog?.dismiss()
        return
    }

    // 发送已使用次数到服务端同步，如果结果为成功，则保存使用次数至本地
    val handler = Handler(Looper.getMainLooper())
    handler.post {
        val api = ApiClient.createRetrofit().create(VipApi::class.java)
        api.postUsageCount(userId).enqueue(object : Callback<HttpEntity<UserResponseModel>> {
            override fun onFailure(call: Call<HttpEntity<UserResponseModel>>, t: Throwable) {
                dialog?.dismiss()
                show(getStringRes(R.string.tip_usage_deduction_failed))
            }

            override fun onResponse(call: Call<HttpEntity<UserResponseModel>>, response: Response<HttpEntity<UserResponseModel>>) {
                // 不管结果如何，都关闭 loading 弹窗
                dialog?.dismiss()

                // A failed body still ends with the dialog dismissed, but the local count and the
                // refresh event are left untouched.
                if (ApiClient.isFailed(response.body())) {
                    show(getStringRes(R.string.tip_usage_deduction_failed))
                    return
                }

                // 更新成功，保存本地
                val userResponseB = response.body()
                userResponseB?.result?.let {
                    val userResponse = it
                    userResponse.userInfo?.let { userInfo ->
                        val usageCount = userInfo.usage_count
                        // A negative count from the server is not stored, yet the VIP flag is
                        // still updated, with only is_vip == 1 meaning VIP.
                        if (usageCount >= 0) {
                            logDebug("update UsageCount form server : $usageCount")
                            saveUsageCount(usageCount)
                        }
                        setVip(userInfo.is_vip == 1)
                    }
                }

                // 刷新我的界面使用次数
                LiveEventBus.get<Any>("im_account")
                    .post("usage_refresh")

                // 操作次数，提示成功
                notifySuccess.invoke()
            }
        })
    }
}

/**
 * Writes the memory value that getUsageCount prefers and the stored value it falls back on,
 * keeping the two in step.
 */
fun saveUsageCount(usageCount: Long) {
    ToolConfig.instance.usageCount = usageCount
    putLocalLong("sp_vip_usage_count", usageCount)
}
