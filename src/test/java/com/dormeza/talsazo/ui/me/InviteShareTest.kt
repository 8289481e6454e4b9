/*
 * Tests the home screen's "Invite friends" entry. Logged out, it routes to LoginActivity. Logged
 * in, it opens a share board dialog; items clicked through Robolectric's dialog shadow end in a
 * failure toast whose text depends on whether storage permissions are granted. tapInvite finds the
 * entry by its text among the children of ll_am_entries, all of which it casts to TextView.
 */
package com.dormeza.talsazo.ui.me

import android.Manifest
import android.app.AlertDialog
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.dormeza.talsazo.MyApplication
import com.dormeza.talsazo.R
import com.dormeza.talsazo.launchApp
import com.dormeza.talsazo.net.UserInfModel
import com.dormeza.talsazo.resetToasts
import com.dormeza.talsazo.startNext
import com.dormeza.talsazo.ui.login.LoginActivity
import com.dormeza.talsazo.util.saveUserInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class InviteShareTest {

    /**
     * Defaults to a freshly launched app but accepts an existing home, so a second tap reuses the
     * same screen.
     */
    private fun tapInvite(home: android.app.Activity = launchApp()): android.app.Activity {
        val entries = home.findViewById<android.view.ViewGroup>(R.id.ll_am_entries)
        (0 until entries.childCount).map { entries.getChildAt(it) as TextView }.first { it.text == "Invite friends" }.performClick()
        return home
    }

    @Test
    fun loggedOutInviteGoesToLogin() {
        tapInvite()
        // Without saved user info, the tap must queue LoginActivity next.
        startNext(LoginActivity::class.java)
    }

    @Test
    fun loggedInInviteOpensTheBoardAndAFailedShareAsksForStorage() {
        resetToasts()
        // A saved user carrying an imID is treated as logged in.
        saveUserInfo(UserInfModel().apply { imID = "im7" })
        val home = tapInvite()
        val board = ShadowDialog.getLatestDialog() as AlertDialog
        // The board lists four items.
        assertEquals(4, board.listView.adapter.count)
        shadowOf(board).clickOnItem(0)
        // The toast is posted, so the looper is idled before its text is read.
        shadowOf(Looper.getMainLooper()).idle()
        val app = ApplicationProvider.getApplicationContext<MyApplication>()
        // Without storage permissions, the failure text gets the storage hint appended.
        assertEquals(app.getString(R.string.vip_share_failed) + app.getString(R.string.vip_share_none_stroge), ShadowToast.getTextOfLatestToast())

        // With both storage permissions granted, a share that still fails shows only the bare
        // failure text.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tapInvite(home)
        shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).clickOnItem(1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.vip_share_failed), ShadowToast.getTextOfLatestToast())
    }
}
