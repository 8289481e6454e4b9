/*
 * Tests the ad layer under Robolectric. App start-up must configure the ad and analytics SDKs. The
 * stream loader's retries and rendering run against a fake TTAdManager installed on TTAdSdk, which
 * records each requested AdSlot and answers inline through a lambda, so a test picks failure or
 * success without network. The @After hook removes the fake.
 */
package app.ads

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import app.ids.AdBanner
import app.ids.AppIds
import app.util.putLocalBoolean
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.dormeza.talsazo.MyApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import sdk.analytics.AnalyticsSdk

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * One placeholder child goes in first, so a child count of 0 later proves the code under test
     * cleared the container, not merely that it added nothing.
     */
    private val container = FrameLayout(activity).apply { addView(View(activity)) }
    /**
     * This is a singleton, so sequenceCounter carries over between tests; each test reads its
     * start value rather than assuming one.
     */
    private val loader = StreamAdLoader.getInstance()

    @After
    fun reset() = TTAdSdk.setAdManager(null)

    @Test
    fun appStartsTheSdksWithItsIdsAndTheBannerStaysEmpty() {
        putLocalBoolean("bf_sp_user_privacy", true)
        // Robolectric has already started the application; calling onCreate again reruns start-up
        // after the consent flag above is set.
        ApplicationProvider.getApplicationContext<MyApplication>().onCreate()
        assertEquals(AppIds.appIdMain, TTAdSdk.getConfig().appId)
        assertEquals("xiaomi", AnalyticsSdk.getConfig().channel)
        assertEquals(true, AdSdkHolder.initialized)

        AdBanner(activity).show(container)
        assertEquals(0, container.childCount)
    }

    /** A manager whose loads are recorded and answered by [answer]. */
    private fun manager(requests: MutableList<AdSlot>, answer: (TTAdNative.NativeExpressAdListener) -> Unit) =
        object : TTAdManager {
            // The answer runs inline, so the loader's whole retry chain completes before load
            // returns.
            override fun createAdNative(context: android.content.Context) = TTAdNative { slot, listener ->
                requests += slot
                answer(listener)
            }
            override fun requestPermissionIfNecessary(context: android.content.Context) {}
        }

    @Test
    fun failedLoadsRetryThroughThreeCodeIdsThenAdvanceTheSequence() {
        val requests = mutableListOf<AdSlot>()
        TTAdSdk.setAdManager(manager(requests) { it.onError(20001, "no ad") })
        val seq = loader.sequenceCounter.loadSeq

        loader.load(activity, container, arrayOf("a", "b", "c", "d"))
        // Every call fails, so of four ids only three are tried, all carrying the same sequence
        // (for example 5, 5, 5) and the first id as primeRit; the counter then reads 6.
        assertEquals(listOf("a", "b", "c"), requests.map { it.codeId })
        assertEquals(listOf(seq, seq, seq), requests.map { it.adloadSeq })
        assertEquals(setOf("a"), requests.map { it.primeRit }.toSet())
        assertEquals(seq + 1, loader.sequenceCounter.loadSeq)
        assertEquals(0, container.childCount)

        // with fewer ids than three the list ends first and the sequence stays
        requests.clear()
        // Two ids run out before a third try, and the counter stays put, unlike after three
        // failures.
        loader.load(activity, container, arrayOf("x", "y"))
        assertEquals(listOf("x", "y"), requests.map { it.codeId })
        assertEquals(seq + 1, loader.sequenceCounter.loadSeq)
    }

    @Test
    fun aLoadedAdIsRenderedIntoTheContainerAndDislikeClearsIt() {
        var dislike: TTAdDislike.DislikeInteractionCallback? = null
        val adView = View(activity)
        val ad = object : TTNativeExpressAd {
            lateinit var listener: TTNativeExpressAd.ExpressAdInteractionListener
            override fun setExpressInteractionListener(l: TTNativeExpressAd.ExpressAdInteractionListener) { listener = l }
            override fun getInteractionType() = 2
            override fun setDownloadListener(l: TTAppDownloadListener) {}
            override fun setDislikeCallback(a: Activity, c: TTAdDislike.DislikeInteractionCallback) { dislike = c }
            // listener is lateinit, so render works only after the loader has set the interaction
            // listener; called earlier, it throws UninitializedPropertyAccessException.
            override fun render() = listener.onRenderSuccess(adView, 100f, 50f)
        }
        TTAdSdk.setAdManager(manager(mutableListOf()) { it.onNativeExpressAdLoad(listOf(ad)) })
        val seq = loader.sequenceCounter.loadSeq

        loader.load(activity, container, arrayOf("a"))
        // One successful load also advances the sequence by one.
        assertEquals(seq + 1, loader.sequenceCounter.loadSeq)
        assertEquals(adView, container.getChildAt(0))
        // The !! requires the loader to have registered a dislike callback; choosing a reason must
        // then remove the rendered ad.
        dislike!!.onSelected(0, "not interested", false)
        assertEquals(0, container.childCount)
    }
}
