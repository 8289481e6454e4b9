/*
 * Runs the ad request and error-report paths against a local MockWebServer, and checks the
 * AdInfoModel and PreloadUrlModel parsers and the timeout clamp. The server starts when the test
 * instance is built. init writes its URL into SdkConfig.serverBase, so every request from
 * NetworkRequestUtil reaches it. @After empties serverBase and shuts the server down. Callbacks
 * hand their results to the test through a CompletableFuture, and both that future and takeRequest
 * wait at most 5 seconds.
 */
package com.melsaro.sdk.core.net

import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import com.melsaro.sdk.core.config.AdConfigManager
import com.melsaro.sdk.core.config.SdkConfig
import com.melsaro.sdk.core.model.AdInfoModel
import com.melsaro.sdk.core.model.PreloadUrlModel
import com.melsaro.sdk.util.ADError
import com.solraren.sdk.basic.BYBasicSDK
import com.solraren.sdk.basic.net.BYReqCallBack
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MercuryNetTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own started server.
     */
    private val server = MockWebServer().apply { start() }

    init {
        BYBasicSDK.init(ApplicationProvider.getApplicationContext())
        // url("/") yields the base with a trailing slash, so paths such as raddus are appended
        // after it.
        SdkConfig.getInstance().serverBase = server.url("/").toString()
        AdConfigManager.getInstance().mediaId = "media-1"
    }

    @After
    fun stop() {
        SdkConfig.getInstance().serverBase = ""
        server.shutdown()
    }

    /**
     * sort_price is built here by Base64-encoding "150" with the URL-safe, no-wrap flags. Because
     * dealid is present, getEffectivePrice reads this value (150) instead of price 90.
     */
    private val sample = """{"code":200,"msg":"ok","imp":[{"impid":"i1","adtype":3,"image":["u1","u2"],
        "link":"https://ad/x","imptk":["t1"],"price":90,"dealid":"d","sort_price":"${Base64.encodeToString("150".toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)}",
        "download_app":{"name":"App","size":12,"permissions_desc":{"camera":"photos"}},
        "ext":{"disable_fullscreen_click":1,"swipe_direction":0,"jump_market":1,"shake_ratio":8}}]}"""

    @Test
    fun anAdRequestGoesToTheServerThroughSdkConfigAndItsAnswerParses() {
        server.enqueue(MockResponse().setBody(sample))
        val answer = CompletableFuture<String>()
        // Both callbacks complete the future, so get() below does not have to wait out its timeout
        // on failure.
        NetworkRequestUtil.requestAd("pos-1", 1, true, 9000, object : BYReqCallBack {
            override fun onSuccess(response: String) { answer.complete(response) }
            override fun onFailed(code: Int, msg: String) { answer.complete("failed $code") }
        })
        // takeRequest returns null after 5 seconds, and !! turns that into a test failure.
        val request = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/raddus", request.path)
        val body = JSONObject(request.body.readUtf8())
        assertEquals("media-1", body.getString("appid"))
        // The os value 2 is sent both at the top level and inside device.
        assertEquals(2, body.getInt("os"))
        val imp = body.getJSONArray("imp").getJSONObject(0)
        assertEquals("pos-1", imp.getString("adspotid"))
        assertEquals(1, imp.getInt("action_type"))
        assertEquals(2, body.getJSONObject("device").getInt("os"))

        val ads = AdInfoModel.parseAds(JSONObject(answer.get(5, TimeUnit.SECONDS)), "pos-1")!!
        val ad = ads.single()
        assertEquals("pos-1", ad.adspotId)
        assertEquals(listOf("u1", "u2"), ad.images)
        assertEquals(3, ad.preCloseTime) // adtype 3 without pre_close
        assertEquals(-1.0, ad.fullCutRatio, 0.0) // ext without full_cut_ratio
        // With disable_fullscreen_click set to 1 in ext, fullscreen click is off and
        // canTriggerClick is false.
        assertEquals(false, ad.enableFullscreenClick)
        assertEquals(false, ad.canTriggerClick())
        assertEquals(true, ad.jumpMarket)
        assertEquals(8.0, ad.shakeRatio, 0.0)
        // 150 comes from the decoded sort_price, since dealid is set, and not from price 90.
        assertEquals(150, ad.getEffectivePrice())
        assertEquals("App", ad.downloadAppInfo.name)
        // The permissions_desc entry mapping camera to photos becomes a single permission whose
        // desc is photos.
        assertEquals("photos", ad.downloadAppInfo.permissionList.single().desc)

        // the error report names the request and slot the last request used
        val sent = System.currentTimeMillis()
        NetworkRequestUtil.reportError(ADError.parseErr(ADError.ERROR_PARSE))
        val report = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("/sdkevent", report.path)
        val fields = JSONObject(report.body.readUtf8())
        // ERROR_PARSE is reported as the string code "210".
        assertEquals("210", fields.getString("code"))
        // The reqid matches the one in the ad request body, showing that the id from the last
        // request is kept for reports.
        assertEquals(body.getString("reqid"), fields.getString("reqid"))
        assertEquals("pos-1", fields.getString("adspotId"))
        assertTrue(fields.getString("time").toLong() in sent..System.currentTimeMillis())
    }

    @Test
    fun parsingRules() {
        // Any code other than 200 gives null, and a 200 answer without imp also gives null.
        assertNull(AdInfoModel.parseAds(JSONObject("""{"code":500}"""), "p"))
        assertNull(AdInfoModel.parseAds(JSONObject("""{"code":200}"""), "p"))
        // one bad item drops the list and is reported as parse error 210
        assertNull(AdInfoModel.parseAds(JSONObject("""{"code":200,"imp":[1]}"""), "p"))
        // The bad item triggered a report, and taking it here keeps it from being read as a later
        // request.
        assertEquals("/sdkevent", server.takeRequest(5, TimeUnit.SECONDS)!!.path)

        val ad = AdInfoModel.parseAds(JSONObject("""{"code":200,"imp":[{"adtype":1,"price":7,"sort_price":"MTUw"}]}"""), "p")!![0]
        // adtype 1 without pre_close gives 5, where adtype 3 gave 3. With no ext at all,
        // fullCutRatio is 1.0 rather than the -1.0 seen when ext lacks the field.
        assertEquals(5, ad.preCloseTime)
        assertEquals(1.0, ad.fullCutRatio, 0.0)
        assertEquals(7, ad.getEffectivePrice()) // no dealid: the sort price is not read

        // An item without a url is kept, with an empty url, rather than dropped.
        assertEquals(listOf("a", ""), PreloadUrlModel.parsePreloadUrls("""{"code":200,"urls":[{"url":"a"},{}]}""")!!.map { it.url })
        // A non-200 code gives null even when urls is present.
        assertNull(PreloadUrlModel.parsePreloadUrls("""{"code":404,"urls":[]}"""))
    }

    @Test
    fun timeoutsOutsideThreeToFiveSecondsBecomeFive() {
        // Values from 3000 to 5000 inclusive pass through unchanged. Anything below or above
        // becomes 5000, so 2999 and 5001 both give 5000.
        assertEquals(5000, NetworkRequestUtil.clampTimeout(2999))
        assertEquals(3000, NetworkRequestUtil.clampTimeout(3000))
        assertEquals(5000, NetworkRequestUtil.clampTimeout(5000))
        assertEquals(5000, NetworkRequestUtil.clampTimeout(5001))
    }
}
