/*
 * Checks the gate before generating from two photos against a BackendServer started for the app.
 * Each test logs in through LoginActivity and lets a callback change local or server state. It
 * then taps generate and waits until either a preview is queued or the lock dialog shows. Usage
 * counts are read back from the server to tell whether a use was taken. setUp pins ANDROID_ID, and
 * tearDown stops the server and clears its URL property, so each test starts on a fresh backend.
 */
package com.dormeza.talsazo.ui

import android.provider.Settings
import com.dormeza.talsazo.openStudio
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.backend.BackendServer
import app.image.saveUsageCount
import com.dormeza.talsazo.R
import com.dormeza.talsazo.idleUntil
import com.dormeza.talsazo.makePhoto
import com.dormeza.talsazo.startNext
import com.dormeza.talsazo.ui.format.FormatChangeStudioActivity
import com.dormeza.talsazo.ui.login.LoginActivity
import com.dormeza.talsazo.ui.preview.PreviewActivity
import com.dormeza.talsazo.util.getUserInfo
import com.dormeza.talsazo.util.setVip
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The VIP gate before generating from several photos, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class VipGateTest {
    /**
     * A new server per test; its user records are where usage counts and VIP flags are read and
     * set.
     */
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = BackendServer.startForApp()
        val resolver = ApplicationProvider.getApplicationContext<android.app.Application>().contentResolver
        // Pins ANDROID_ID to a known value for every run.
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "device-gate")
    }

    @After
    fun tearDown() {
        backend.stop()
        // Clears the backend URL system property so no later test points at this stopped server.
        System.clearProperty(BackendServer.URL_SETTING)
    }

    /** Logs in, opens the format studio on two photos and taps generate. */
    private fun generateTwoPhotos(prepare: (String) -> Unit): FormatChangeStudioActivity {
        // Login comes first because prepare receives the logged-in user's imID, which must already
        // exist on the server.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.btn_login).performClick()
        idleUntil { login.isFinishing }
        // prepare runs after login and before generation, so it can overwrite what login stored,
        // such as the local usage count or the VIP flag.
        prepare(getUserInfo()!!.imID)
        val studio = openStudio("Format conversion", FormatChangeStudioActivity::class.java, makePhoto("g1.jpg", 20, 10), makePhoto("g2.jpg", 20, 10))
        studio.findViewById<View>(R.id.btn_icst_preview).performClick()
        // Generation ends one of two ways, so waiting for either one keeps the helper usable for
        // both gated and ungated outcomes.
        idleUntil { shadowOf(studio.application).peekNextStartedActivity() != null || lockShown() }
        return studio
    }

    /**
     * True only while the latest dialog is showing and has the OK button; with no dialog the chain
     * yields null, which == true turns into false.
     */
    private fun lockShown() = ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(R.id.btn_dialog_ok) != null } == true

    @Test
    fun usageLeftGeneratesAndTakesOneUseOnTheServer() {
        // Login leaves 3 uses on the server, and generating from two photos takes one, leaving 2L.
        generateTwoPhotos { }
        startNext(PreviewActivity::class.java)
        assertEquals(2L, backend.user(getUserInfo()!!.imID).usageCount)
    }

    @Test
    fun withoutUsesTheServerDecides() {
        generateTwoPhotos { saveUsageCount(0) }
        // takeIf turns false into null, so this fails unless the lock is showing.
        assertNotNull(lockShown().takeIf { it })
        assertNull(shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).peekNextStartedActivity())

        // A second run in the same test: local uses are again 0, but the server user is now VIP,
        // and generation reaches the preview.
        generateTwoPhotos { imID -> saveUsageCount(0); backend.user(imID).isVip = 1 }
        startNext(PreviewActivity::class.java)
    }

    @Test
    fun aStoredVipGeneratesAtOnceWithoutTakingAUse() {
        generateTwoPhotos { setVip(true) }
        startNext(PreviewActivity::class.java)
        // A stored VIP skips the deduction, so the server count stays at the 3 it had after login.
        assertEquals(3L, backend.user(getUserInfo()!!.imID).usageCount)
    }
}
