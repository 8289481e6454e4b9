/*
 * Checks three ad widgets inside a plain Robolectric activity. AbstractAdView's button text and
 * Wi-Fi gate are tested through a minimal subclass, HorizontalView's side-by-side layout and page
 * reports directly, and ClickableLinkMovementMethod's split between link clicks and other touches.
 * SdkConfig and the movement method are shared singletons, so the tests put back what they change.
 * The Wi-Fi flag is reset in finally, and the listener is removed with clearListener.
 */
package com.melsaro.sdk.core.widget

import android.app.Activity
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import com.melsaro.sdk.core.config.SdkConfig
import com.melsaro.sdk.core.model.AdInfoModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdWidgetsTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Implements the abstract members as no-ops and records the last shake progress. -1 means no
     * progress has been reported.
     */
    private class AdView(activity: Activity) : AbstractAdView(activity) {
        var progress = -1
        override fun setAd(ad: AdInfoModel) {}
        override fun initView() {}
        override fun onShakeProgress(progress: Int) { this.progress = progress }
    }

    @Test
    fun buttonTextPrefersTheSloganThenTheActionAndWifiOnlyNeedsWifi() {
        val view = AdView(activity)
        fun ad(slogan: String, action: Int) = AdInfoModel().apply { this.slogan = slogan; this.action = action }
        // A non-empty slogan wins whatever the action. With an empty slogan, actions 1 and 2 give
        // fixed texts and any other action, such as 5, gives "".
        assertEquals("Go", view.getButtonText(ad("Go", 2)))
        assertEquals("了解更多", view.getButtonText(ad("", 1)))
        assertEquals("立即下载", view.getButtonText(ad("", 2)))
        assertEquals("", view.getButtonText(ad("", 5)))

        // With only-Wi-Fi off, loading is allowed.
        assertTrue(view.isAllowedToLoad())
        SdkConfig.getInstance().isPermitLoadDataOnlyInWifi = true
        try {
            // The finally block restores the flag, so a failed assertion still leaves SdkConfig as
            // it was found.
            view.release()
            assertFalse(view.isAllowedToLoad())
        } finally {
            SdkConfig.getInstance().isPermitLoadDataOnlyInWifi = false
        }
    }

    @Test
    fun horizontalViewLaysChildrenSideBySideAndReportsThePage() {
        val pager = HorizontalView(activity)
        repeat(3) { pager.addView(View(activity), android.view.ViewGroup.LayoutParams(100, 40)) }
        val atMost = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST)
        // Three children 100 wide are summed to 300, within the 1000 AT_MOST limit.
        pager.measure(atMost, atMost)
        assertEquals(300, pager.measuredWidth)
        pager.layout(0, 0, 300, 40)
        // Children are placed left to right at 0, 100 and 200.
        assertEquals(listOf(0, 100, 200), (0 until 3).map { pager.getChildAt(it).left })

        val pages = mutableListOf<Int>()
        pager.setScrollListener(object : HorizontalView.PageChangeListener {
            override fun onPreviousPage() {}
            override fun onNextPage() {}
            override fun onPageChanged(position: Int) { pages += position }
        })
        pager.setCurrentIndex(2)
        // Scrolling to 200, two pages of 100, reports page 2 once.
        pager.smoothScrollTo(200, 0)
        assertEquals(listOf(2), pages)

        // a slow drag past half a page, then lifted, turns to the page it leads to
        val t = SystemClock.uptimeMillis()
        pager.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150f, 20f, 0))
        pager.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 210f, 20f, 0))
        pager.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 210f, 20f, 0))
        assertEquals(listOf(2, 1), pages)
    }

    @Test
    fun aTouchOnALinkClicksItAndElsewhereGoesToTheListener() {
        var clicked = 0
        val touched = mutableListOf<Int>()
        // getInstance returns one shared object, and the listener set on it stays until
        // clearListener at the end.
        val method = ClickableLinkMovementMethod.getInstance()
        method.setNonLinkTouchListener { _, event -> touched += event.action }
        fun textView(text: CharSequence) = TextView(activity).apply {
            this.text = text
            movementMethod = method
            // Measured and laid out at 400x100 so the text has a layout to hit-test the point (1,
            // 1).
            measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY))
            layout(0, 0, 400, 100)
        }
        // Only an up event is sent. At (1, 1) it falls on the first character.
        fun up() = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0)

        val link = SpannableString("link").apply {
            setSpan(object : ClickableSpan() { override fun onClick(widget: View) { clicked++ } }, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val linked = textView(link)
        method.onTouchEvent(linked, linked.text as android.text.Spannable, up())
        val plain = textView(SpannableString("plain"))
        method.onTouchEvent(plain, plain.text as android.text.Spannable, up())
        // The up on the link ran its onClick and did not reach the listener. The up on plain text
        // went only to the listener.
        assertEquals(1, clicked)
        assertEquals(listOf(MotionEvent.ACTION_UP), touched)
        method.clearListener()
    }
}
