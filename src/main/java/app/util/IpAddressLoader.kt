/*
 * Fetches the device's outbound IP address from the backend with a raw OkHttp call and delivers it
 * to a lambda on the main thread. Network failures and unreadable answers are only logged or
 * ignored.
 */
package app.util

import android.os.Handler
import android.os.Looper
import app.api.ApiClient
import app.net.vip.ApiUrls
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/** Asks the backend for the caller's outbound address. */
class IpAddressLoader {

    /** [onIp] gets the address on the main thread; a failed request never calls it. */
    fun fetchIpAddress(onIp: (String) -> Unit) {
        val request = Request.Builder().url(ApiUrls.OUT_IP_URL).build()
        // Borrowing Retrofit's call factory routes the request through ApiClient's interceptor, so
        // the server setting applies here too.
        ApiClient.createRetrofit().callFactory().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Logger.logDebugWithExtra("getOutIP failed", e)
            }

            // OkHttp calls this on a background thread, hence the post to the main looper below.
            override fun onResponse(call: Call, response: Response) {
                val ip = try {
                    // A missing body becomes an empty string, which JSONObject rejects, so the
                    // catch turns it into null like any other bad answer.
                    JSONObject(response.body?.string() ?: "").optJSONObject("result")?.optString("ip")
                } catch (e: Exception) {
                    null
                }
                // An empty or missing address never reaches onIp.
                if (!ip.isNullOrEmpty()) {
                    Handler(Looper.getMainLooper()).post { onIp(ip) }
                }
            }
        })
    }
}
