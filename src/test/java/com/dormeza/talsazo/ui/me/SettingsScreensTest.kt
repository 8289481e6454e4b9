/*
 * Exercises settings screens reached from the home entries list. Each test taps an entry by its
 * title, takes the activity started next and checks what it does. The checks cover picture quality
 * rows and the resulting JPEG size, the version shown on the about page and the privacy web page.
 * They also cover the contact screen's analytics log and its toast when WeChat is missing.
 */
package com.dormeza.talsazo.ui.me

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util.getLocalLong
import com.dormeza.talsazo.MainActivity
import com.dormeza.talsazo.R
import com.dormeza.talsazo.launchApp
import com.dormeza.talsazo.resetToasts
import com.dormeza.talsazo.startNext
import com.dormeza.talsazo.texts
import com.dormeza.talsazo.ui.me.about.AboutUsActivity
import com.dormeza.talsazo.ui.me.setting.PictureQualityActivity
import com.solraren.frame.util.SystemUtil
import com.solraren.imagetool.picker.PhotoItem
import com.solraren.imagetool.util.getTempImgSavedDir
import com.solraren.imagetool.util.saveIMBitmap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    /**
     * Matches the entry by exact text; first throws if no entry has that title.
     */
    private fun open(title: String): MainActivity {
        val home = launchApp() as MainActivity
        val entries = home.findViewById<android.view.ViewGroup>(R.id.ll_am_entries)
        (0 until entries.childCount).map { entries.getChildAt(it) as TextView }.first { it.text == title }.performClick()
        return home
    }

    /**
     * Saves a 64x64 bitmap under a fixed name and returns its byte length, so two calls compare
     * output under different quality settings.
     */
    private fun savedJpegSize(): Long {
        val photo = PhotoItem().apply { name = "q.jpg" }
        saveIMBitmap(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), photo)
        // Reads the file that saveIMBitmap named in photo.fileName inside the temp save folder.
        return File(getTempImgSavedDir(), photo.fileName).length()
    }

    @Test
    fun qualityChoiceIsCheckedAloneStoredAndLowersTheSavedJpegQuality() {
        open("Picture quality")
        val screen = startNext(PictureQualityActivity::class.java)
        val rows = screen.findViewById<RecyclerView>(R.id.rv_apq)
        fun checked(i: Int) = rows.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.iv_ipq_check).visibility == View.VISIBLE
        // The first row starts as the only checked one.
        assertTrue(checked(0) && !checked(1))
        // The size at the starting quality, used as the reference for the smaller save later.
        val ultra = savedJpegSize()

        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Measures and lays out the list by hand so the rebound holders show the new check state.
        rows.measure(0, 0); rows.layout(0, 0, 320, 400)
        assertTrue(!checked(0) && checked(1))
        // Choosing row 1 stores 211 under picture_saved_quality.
        assertEquals(211L, getLocalLong("picture_saved_quality"))
        // A lower stored quality yields a smaller JPEG from the same bitmap.
        assertTrue(savedJpegSize() < ultra)
    }

    @Test
    fun aboutShowsTheVersion() {
        open("About us")
        val about = startNext(AboutUsActivity::class.java)
        // Guards the version string that the screen text is matched against.
        assertEquals("1.0.0", SystemUtil.getVersionName())
        assertTrue(texts(about.window.decorView).any { it.startsWith("V 1.0.0") })
    }

    @Test
    fun privacyEntryShowsItsPageUnderATitleBarWithBack() {
        open("Privacy policy")
        val web = startNext(com.solraren.frame.WebViewActivity::class.java)
        val page = web.findViewById<android.webkit.WebView>(R.id.wv_aw)
        // The WebView's last loaded URL must be the privacy page URL.
        assertEquals(com.solraren.frame.util.getPrivacyWebUrl(), org.robolectric.Shadows.shadowOf(page).lastLoadedUrl)
        web.findViewById<View>(R.id.iv_title_back).performClick()
        assertTrue(web.isFinishing)
    }

    @Test
    fun contactReportsMailFeedbackAndToastsWhenWeChatIsMissing() {
        resetToasts()
        open("Contact us")
        val contact = startNext(ConnectUsActivity::class.java)
        contact.findViewById<View>(R.id.tv_acu_email).performClick()
        // The email tap is verified through its analytics event logged under the MobclickAgent
        // tag.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").any { it.msg.startsWith("feedback_event") && it.msg.contains("mailFeedback") })
        contact.findViewById<View>(R.id.v_acu_wx).performClick()
        // The toast is posted, so idling the looper lets it appear.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        // With WeChat not installed, the jump fails and connect_jump_failed is shown.
        assertEquals(contact.getString(R.string.connect_jump_failed), ShadowToast.getTextOfLatestToast())
    }
}
