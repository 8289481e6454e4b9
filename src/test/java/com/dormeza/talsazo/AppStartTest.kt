/*
 * Boots the app through its launcher activity under Robolectric. The home screen must list its
 * tools and entries, and a first-start consent dialog must store the privacy flag when accepted.
 * Restarts must count opens within one day and reset the count after a gap.
 */
package com.dormeza.talsazo

import androidx.test.core.app.ApplicationProvider
import app.util.getLocalLong
import app.util.putLocalBoolean
import app.util.putLocalLong
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startsOnHomeScreenListingToolsAndEntries() {
        val home = launchApp()
        assertTrue(home is MainActivity)
        val shown = texts(home.window.decorView)
        listOf("Crop", "Format conversion", "Resize", "Rotate", "Image watermark", "About us", "Privacy policy")
            .forEach { assertTrue("$it in $shown", it in shown) }
        // the first start asks for consent; agreeing stores the privacy flag
        val consent = ShadowDialog.getLatestDialog()
        consent.findViewById<android.view.View>(R.id.tv_dma_yes).performClick()
        assertTrue(app.util.getLocalBoolean("bf_sp_user_privacy"))
    }

    @Test
    fun openCountGrowsOnTheSameDayAndRestartsOnANewDay() {
        val app = ApplicationProvider.getApplicationContext<MyApplication>()
        putLocalBoolean("bf_sp_user_privacy", true)
        putLocalLong("app_same_day_open_count", 1)
        putLocalLong("home_vip_toast", System.currentTimeMillis())
        app.onCreate()
        assertEquals(2, getLocalLong("app_same_day_open_count"))

        // Two days back, 172,800,000 ms, makes the next start a new day: the count restarts at 1
        // and the stored time becomes now.
        putLocalLong("home_vip_toast", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L)
        app.onCreate()
        assertEquals(1, getLocalLong("app_same_day_open_count"))
        // A stored time under a minute old shows onCreate rewrote it.
        assertTrue(System.currentTimeMillis() - getLocalLong("home_vip_toast") < 60_000)
    }
}
