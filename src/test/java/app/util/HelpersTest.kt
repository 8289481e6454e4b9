/*
 * Robolectric tests for app helpers: a callback registry driven by garbage collection, a reveal
 * animation, stored defaults, dialog sizing, app-store lookup and toast reuse. The tests that
 * depend on collection call System.gc in capped loops, because the JVM may treat that call as a
 * hint. The main looper is advanced by hand so the animation can finish.
 */
package app.util

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import app.garrevan.GcCallbackRegistry
import app.ui.EndAlignedDialog
import app.ui.SizedDialog
import com.dormeza.talsazo.R
import com.solraren.frame.util.SystemUtil
import com.solraren.frame.util.startActDrop
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.lang.management.ManagementFactory
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun aRegisteredCallbackRunsAfterAGarbageCollection() {
        val ran = CountDownLatch(1)
        val callback = Runnable { ran.countDown() }
        GcCallbackRegistry.addCallback(callback)
        try {
            var waited = 0
            // Each round awaits 50 ms and then collects, at most 100 times; with the
            // post-increment that makes up to 101 waits, about five seconds.
            while (!ran.await(50, TimeUnit.MILLISECONDS) && waited++ < 100) {
                System.gc()
                System.runFinalization()
            }
            assertEquals(0, ran.count)
        } finally {
            GcCallbackRegistry.removeCallback(callback)
        }
        // Removing the only callback must clear sentinelRef, so nothing stays armed for later
        // tests.
        assertNull(GcCallbackRegistry.sentinelRef)
    }

    @Test
    fun aCallbackAddedAgainAfterTheLastWasRemovedRunsAtMostOncePerCollection() {
        val runs = AtomicInteger()
        // counted from before anything is armed, so every run's collection falls in the count
        val collections = { ManagementFactory.getGarbageCollectorMXBeans().sumOf { it.collectionCount } }
        val before = collections()
        val first = Runnable {}
        // A callback added and removed first leaves the registry empty, so the counted one re-arms
        // it from scratch, which is the case this test checks.
        GcCallbackRegistry.addCallback(first)
        GcCallbackRegistry.removeCallback(first)
        val counted = Runnable { runs.incrementAndGet() }
        GcCallbackRegistry.addCallback(counted)
        try {
            // finalizers run on their own thread, so collections go on until three runs are seen
            var rounds = 0
            while (runs.get() < 3 && rounds++ < 100) {
                System.gc()
                System.runFinalization()
            }
            val ran = runs.get()
            // At least one run and no more than the collections since before: four collections
            // allow one to four runs.
            assertTrue("$ran runs", ran in 1..(collections() - before))
        } finally {
            GcCallbackRegistry.removeCallback(counted)
        }
    }

    @Test
    fun aRevealThatOpensLeavesTheViewShownAndCallsBackWhenItEnds() {
        val view = View(activity)
        activity.setContentView(view)
        var ended = false
        startActDrop(view, 0, 0, 0f, 100f, 500) { ended = true }
        assertFalse(ended)
        // idleFor runs one simulated second of main-looper work, enough for the animation started
        // above to finish and call back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(ended)
        assertEquals(View.VISIBLE, view.visibility)
    }

    @Test
    fun aMissingStringKeyReadsAsTheCallersDefault() {
        assertEquals("none", getLocalValue("never.stored", "none"))
    }

    @Test
    fun dialogsTakeTheirShareOfTheScreenOrTheEndSide() {
        // The width share 0.5 and MATCH_PARENT as a float go in; the assertions expect half the
        // screen width in pixels, with MATCH_PARENT passed through.
        val sized = SizedDialog(activity, R.layout.item_main_entry, 0.5f, ViewGroup.LayoutParams.MATCH_PARENT.toFloat(), Gravity.BOTTOM)
        sized.show()
        val attributes = sized.window!!.attributes
        assertEquals((SystemUtil.getScreenWidth() * 0.5).toInt(), attributes.width)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, attributes.height)
        assertEquals(Gravity.BOTTOM, attributes.gravity)

        val end = EndAlignedDialog(activity)
        end.show()
        assertEquals(Gravity.END, end.window!!.attributes.gravity)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, end.window!!.attributes.height)
    }

    @Test
    fun theFirstInstalledStoreInTheProbeOrderIsChosen() {
        // With no store installed, the lookup gives null rather than an empty array.
        assertNull(AppMarketHelper.resolveMarketComponents(activity))
        val pm = shadowOf(activity.packageManager)
        listOf(AppMarketHelper.COOLAPK_PACKAGE to AppMarketHelper.COOLAPK_ACTIVITY,
            AppMarketHelper.BBK_PACKAGE to AppMarketHelper.BBK_ACTIVITY).forEach { (pkg, cls) ->
            val store = ComponentName(pkg, cls)
            // Both stores are registered to answer ACTION_MAIN; because the expected answer is the
            // second one listed, the probe order decides, not the registration order.
            pm.addActivityIfNotPresent(store)
            pm.addIntentFilterForActivity(store, IntentFilter(Intent.ACTION_MAIN))
        }
        assertArrayEquals(arrayOf(AppMarketHelper.BBK_PACKAGE, AppMarketHelper.BBK_ACTIVITY),
            AppMarketHelper.resolveMarketComponents(activity))
    }

    @Test
    fun oneToastIsReusedAndLongTextShowsLong() {
        val helper = ToastHelper()
        // An empty text shows no toast at all.
        helper.showToast(activity, "")
        assertNull(ShadowToast.getLatestToast())
        helper.showToast(activity, "short")
        val toast = ShadowToast.getLatestToast()
        // Durations 0 and 1 are Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
        assertEquals(0, toast.duration)
        helper.showToast(activity, "a text longer than fifteen")
        // A 26-character text reuses the same Toast object, now switched to the long duration.
        assertSame(toast, ShadowToast.getLatestToast())
        assertEquals(1, toast.duration)
        assertTrue(ShadowToast.showedToast("a text longer than fifteen"))
    }
}
