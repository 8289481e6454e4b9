/*
 * Covers VIP purchase and usage deduction end to end. Most tests run against a BackendServer
 * started for the app, log in through LoginActivity, then drive HomeVipActivity, VipPayActivity or
 * PayUtil.startPay, and check toasts, selection state and the server's orders and user records.
 * PayUtil.isPayCalling is the shared guard against overlapping payments, so setUp clears it and
 * tests wait for it to drop. The last test swaps in a MockWebServer through the same URL property
 * to script a paid Alipay result.
 */
package com.dormeza.talsazo.ui.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.backend.BackendServer
import app.image.getUsageCount
import app.image.postUsageCountServer
import app.image.saveUsageCount
import com.alipay.sdk.app.PayTask
import com.dormeza.talsazo.MainActivity
import com.dormeza.talsazo.R
import com.dormeza.talsazo.launchApp
import com.dormeza.talsazo.net.PayPriceModel
import com.dormeza.talsazo.net.UserInfModel
import com.dormeza.talsazo.texts
import com.dormeza.talsazo.ui.login.LoginActivity
import com.dormeza.talsazo.util.getUserInfo
import com.dormeza.talsazo.util.isVipUser
import com.dormeza.talsazo.util.saveUserInfo
import com.dormeza.talsazo.wxapi.WXPayEntryActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VipPayTest {
    /**
     * A new server per test; orders() and user() expose what the app sent to it.
     */
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = BackendServer.startForApp()
        // Static state survives between tests, so a payment left marked in progress would make
        // every later startPay refuse.
        PayUtil.isPayCalling = false
        // Starts each test with no local uses; login later stores the server's count.
        saveUsageCount(0)
        val resolver = ApplicationProvider.getApplicationContext<android.app.Application>().contentResolver
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "device-1")
    }

    @After
    fun tearDown() {
        // Turns off the PayTask switch set by the paid-result test, so later payments are not
        // reported as paid.
        PayTask.setTestPaid(false)
        backend.stop()
        System.clearProperty(BackendServer.URL_SETTING)
    }

    /** Runs the main thread until [done] holds (answers come from the network threads). */
    private fun waitFor(done: () -> Boolean) {
        // Gives a five-second budget; each pass steps the looper by 20 ms and sleeps 10 ms so
        // network threads can post their results.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        // Checks done once more after the loop, so a timeout fails with "timed out" instead of
        // letting the test go on.
        assertTrue("timed out", done())
    }

    /**
     * The latest toast as a String, or null when none has been shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /** Logs in through the login screen against the backend. */
    private fun login(): UserInfModel {
        // Login talks to the backend; waiting for the screen to finish makes sure user info is
        // saved before getUserInfo reads it.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.btn_login).performClick()
        waitFor { login.isFinishing }
        return getUserInfo()!!
    }

    /**
     * Type defaults to 2, the type of the yearly price that these tests expect to be preselected.
     */
    private fun price(price: Float, type: Int = 2) = PayPriceModel(type = type, type_name = "Yearly", price = price)

    @Test
    fun homeEntryOpensHomeVipWithPricesAndPayTypesFromTheServer() {
        val home = launchApp() as MainActivity
        texts(home.window.decorView)
        val entries = home.findViewById<android.widget.LinearLayout>(R.id.ll_am_entries)
        (0 until entries.childCount).map { entries.getChildAt(it) as TextView }
            .first { it.text == home.getString(R.string.vip_title) }.performClick()
        // The recorded start intent is replayed into a real HomeVipActivity, since Robolectric
        // only records activity starts.
        val intent = shadowOf(home).nextStartedActivity
        val vip = Robolectric.buildActivity(HomeVipActivity::class.java, intent).setup().get()
        val prices = vip.findViewById<RecyclerView>(R.id.rv_hv_prices)
        // Prices and pay types load from the server; three prices and a non-null pay type list
        // mean both answers arrived.
        waitFor { prices.adapter!!.itemCount == 3 && vip.getPayTypeList() != null }

        // the default price (default_choice 1) and the first pay type are chosen
        assertEquals("Yearly", vip.getSelectedPrice()!!.type_name)
        // There are two pay types, and the first is chosen.
        assertEquals(listOf(true, false), vip.getPayTypeList()!!.map { it.isSelected })
        waitFor { "Yearly ¥68.0 /year" in texts(vip.window.decorView) }
        assertTrue("Alipay" in texts(vip.window.decorView))

        // a tap on another price chooses it and redraws the list
        prices.getChildAt(0).performClick()
        // Row 0 is the monthly price; tapping it moves the selection there and clears the other
        // rows.
        assertEquals("Monthly", vip.getSelectedPrice()!!.type_name)
        val selected = (prices.adapter as HomeVipPayPriceAdapter).data
        assertEquals(listOf(true, false, false), selected.map { it.isSelected })
    }

    @Test
    fun vipPayScreenPreselectsTheDefaultPriceAndShowsIt() {
        val vip = Robolectric.buildActivity(VipPayActivity::class.java).setup().get()
        waitFor { vip.getPayTypes() != null }
        assertEquals(2, vip.getSelectedPrice()!!.type)
        // The label shows ¥68 for a price of 68.
        assertEquals("¥68", vip.findViewById<TextView>(R.id.tv_avp_price).text.toString())
        // pay_type 1, the first type, is the preselected one.
        assertEquals(1, vip.getPayTypes()!!.first { it.isSelected }.pay_type)
    }

    @Test
    fun startPayRefusesNoPriceNoLoginNoUserIdAndASecondPayment() {
        val activity = Robolectric.buildActivity(VipPayActivity::class.java).setup().get()
        // The guards run in order, and a zero price is refused first with vip_pay_tips1.
        PayUtil.startPay(activity, "", price(0f), 1)
        assertEquals(activity.getString(R.string.vip_pay_tips1), toast())

        PayUtil.startPay(activity, "", price(68f), 1)
        // With a price but no saved user, startPay sends the user to LoginActivity.
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // A saved user without an imID is refused with vip_pay_tips3.
        saveUserInfo(UserInfModel())
        PayUtil.startPay(activity, "", price(68f), 1)
        assertEquals(activity.getString(R.string.vip_pay_tips3), toast())

        login()
        // Marking a payment as in progress makes another startPay refuse with vip_pay_tips4.
        PayUtil.isPayCalling = true
        PayUtil.startPay(activity, "", price(68f), 1)
        assertEquals(activity.getString(R.string.vip_pay_tips4), toast())
    }

    @Test
    fun anOrderTheServerRefusesLetsTheNextPaymentStart() {
        login()
        val activity = Robolectric.buildActivity(VipPayActivity::class.java).setup().get()
        for (payType in 1..2) {
            // The server refuses type 99, and each pay type must clear isPayCalling afterwards, or
            // the wait in the next pass would time out.
            PayUtil.startPay(activity, "", price(68f, type = 99), payType) // a price the server does not sell
            waitFor { !PayUtil.isPayCalling }
        }
        // A refused price records no order.
        assertTrue(backend.orders().isEmpty())
    }

    /** On a 360x640 dp screen a user taps a pay-type row that the list shows, then the pay button. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aUserChoosesEachPayTypeOnScreenAndPaysUnpaid() {
        val user = login()
        // visible() attaches the window, so getGlobalVisibleRect reflects the real layout at
        // 360x640 dp.
        val vip = Robolectric.buildActivity(VipPayActivity::class.java).setup().visible().get()
        val rows = vip.findViewById<RecyclerView>(R.id.rv_avp_pay)
        waitFor { rows.childCount == 2 }
        val button = vip.findViewById<View>(R.id.btn_avp_apply)
        // Expected suffixes per row: the first pay type answers unpaid, and the second reports
        // WeChat as unavailable.
        val answers = listOf("：unpaid", "：" + vip.getString(R.string.vip_pay_wx_unavailable))
        for (row in 0..1) {
            val payType = rows.getChildAt(row).findViewById<TextView>(R.id.tv_ihv_pt)
            // Fails when the screen size pushes a row out of reach, where a real tap could not
            // land.
            assertTrue("row $row off screen", onScreen(payType))
            payType.performClick()
            assertTrue("pay button off screen", onScreen(button))
            button.performClick()
            // The flag is raised as soon as the button starts a payment and drops when the answer
            // arrives.
            assertTrue(PayUtil.isPayCalling)
            waitFor { !PayUtil.isPayCalling }
            assertEquals(vip.getString(R.string.vip_pay_failed) + answers[row], toast())
        }
        // Each pay type still created one order on the server, with platforms 1 and 2.
        assertEquals(listOf(1, 2), backend.orders().map { it.payPlatform }.sorted())
        // Unpaid answers leave the user non-VIP both locally and on the server, and the screen
        // stays open.
        assertFalse(isVipUser())
        assertEquals(0, backend.user(user.imID).isVip)
        assertFalse(vip.isFinishing)
    }

    /** Whether some of [view] lies inside the window, where a tap reaches it. */
    private fun onScreen(view: View) = view.getGlobalVisibleRect(android.graphics.Rect())

    /**
     * WeChat's app is absent here, so the test plays its part: it starts WXPayEntryActivity with
     * the payment result WeChat sends back.
     */
    private fun weChatAnswers(code: Int, text: String) {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The content, SDK version and sender passed here are the same values the checksum extra
        // is computed from, so they must stay in step.
        val content = "pay"
        val sender = "com.tencent.mm"
        val intent = Intent(app, WXPayEntryActivity::class.java)
            .putExtras(Bundle().also { PayResp().apply { errCode = code; errStr = text }.toBundle(it) })
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
            .putExtra("_mmessage_appPackage", sender)
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, sender))
        // WXPayEntryActivity handles the result during setup and finishes itself.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity::class.java, intent).setup().get().isFinishing)
    }

    @Test
    fun weChatsAnswerEndsThePaymentAndAPaidOneIsReported() {
        val user = login()
        val activity = Robolectric.buildActivity(VipPayActivity::class.java).setup().get()
        // Type 2 is WeChat; with its app absent, the start ends with isPayCalling cleared, so the
        // test waits for that before replaying an answer.
        PayUtil.startPay(activity, "", price(68f), 2)
        waitFor { !PayUtil.isPayCalling }
        PayUtil.isPayCalling = true // as while WeChat's app holds the pay request
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, "cancelled")
        // A cancel answer ends the payment with the failure text plus WeChat's message.
        assertEquals(activity.getString(R.string.vip_pay_failed) + "：cancelled", toast())

        PayUtil.startPay(activity, "", price(68f), 2)
        waitFor { !PayUtil.isPayCalling }
        // The newest order by tdid belongs to the second payment, and the OK answer must report
        // only that one, never the cancelled order.
        val order = backend.orders().maxBy { it.tdid }
        weChatAnswers(BaseResp.ErrCode.ERR_OK, "")
        waitFor { order.reports == 1 }
        assertEquals(0, backend.orders().minBy { it.tdid }.reports)
        // The report alone does not make this server's user VIP, and the pay screen stays open.
        assertEquals(0, backend.user(user.imID).isVip)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun usageIsDeductedOnTheServerOrRefused() {
        var failed = 0
        var succeeded = 0
        // With nobody logged in, the deduction fails synchronously, before any wait.
        postUsageCountServer(null, { failed++ }, { succeeded++ })
        assertEquals(1, failed) // nobody logged in

        val user = login()
        // Login stores the server's 3 uses locally.
        assertEquals(3L, getUsageCount())
        postUsageCountServer(null, { failed++ }, { succeeded++ })
        waitFor { succeeded == 1 }
        // A successful deduction lowers both the local and the server count from 3 to 2.
        assertEquals(2L, getUsageCount())
        assertEquals(2L, backend.user(user.imID).usageCount)

        // the server has none left although this device still counts some
        backend.user(user.imID).usageCount = 0
        // The server now refuses, so a tip_usage_deduction_failed toast shows, only the failure
        // callback runs and the local count stays at 2.
        postUsageCountServer(null, { failed++ }, { succeeded++ })
        waitFor { toast() == ApplicationProvider.getApplicationContext<android.app.Application>().getString(R.string.tip_usage_deduction_failed) }
        assertEquals(1, failed)
        assertEquals(1, succeeded)
        assertEquals(2L, getUsageCount())
    }

    @Test
    fun paidResultIsReportedThenTheUserIsRefreshedAndTheScreenCloses() {
        val server = MockWebServer()
        // Scripts three endpoints: placing an order returns trade T7 with Alipay pay info, the
        // result report is acknowledged, and user_info returns a VIP user; any other path gets
        // 404.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = MockResponse().setBody(
                when (request.path) {
                    "/piclib/order/pay/user_pay" ->
                        """{"status":200,"result":{"tradeNo":"T7","payInfo":"app_id=a&biz_content=%7B%22out_trade_no%22%3A%22T7%22%7D"}}"""
                    "/piclib/order/pay/result" -> """{"status":200,"msg":"ok"}"""
                    "/piclib/account/user_info" -> """{"status":200,"result":{"userInfo":{"imID":"im7","is_vip":1,"usage_count":3}}}"""
                    else -> """{"status":404}"""
                }
            )
        }
        server.start()
        // Points the app at the mock server through the property BackendServer uses; tearDown
        // clears it again.
        System.setProperty(BackendServer.URL_SETTING, server.url("/").toString())
        saveUserInfo(UserInfModel().apply { imID = "im7" })
        val events = mutableListOf<Any>()
        // Collects every im_account event, where the paid flow posts vip_pay.
        LiveEventBus.get<Any>("im_account").observeForever { events.add(it) }
        val activity: Activity = Robolectric.buildActivity(VipPayActivity::class.java).setup().get()

        // Turns on PayTask's test switch, so the Alipay step reports paid without an app.
        PayTask.setTestPaid(true)
        PayUtil.startPay(activity, "", price(68f), 1)
        // The paid flow reports the result, refreshes user info to VIP, posts vip_pay and closes
        // the screen.
        waitFor { isVipUser() && "vip_pay" in events }
        assertTrue(activity.isFinishing)
        val requests = (0 until server.requestCount).map { server.takeRequest() }
        val report = requests.first { it.path == "/piclib/order/pay/result" }.body.readUtf8()
        // The report body must carry the trade number as tdid and the user's imID as user_id.
        assertTrue(report, "tdid=T7" in report && "user_id=im7" in report)
        server.shutdown()
    }
}
