package com.solraren.sdk.csjm

import android.app.Activity
import android.widget.FrameLayout
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.CustomAdapterHost
import com.bytedance.sdk.openadsdk.mediation.MediationConstant.AdIsReadyStatus
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MercuryAdaptersTest {
    /**
     * One activity set up by Robolectric is shared by both tests, because the host and the
     * adapters take an Activity and the containers are built on it.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * This is the event the base loader records for callLoadFail(204, msg). Each failed load or
     * render is expected to add exactly one.
     */
    private val noAd = "loadFail:204:无广告返回"

    @Test
    fun theHostLoadsBothAdaptersAndTheNoAdAnswerIsReportedAsALoadFailure() {
        val json = """{"mry_spl_notch_show":"1","mry_time_out_ms":"3000","mry_reward_v_mute":"1"}"""
        val splash = CustomAdapterHost.loadSplash(activity, MercurySplashAdapter::class.java.name,
            MediationCustomServiceConfig("spl-1", json, 1), FrameLayout(activity)) as MercurySplashAdapter
        // The host calls showAd only when the adapter reports ready right after load, so a single
        // event here also means that no show was attempted.
        assertEquals(listOf(noAd), splash.events)
        assertEquals(AdIsReadyStatus.AD_IS_NOT_READY, splash.isReadyCondition())

        // The host passes this slot through unchanged, so the reward name and amount reach the
        // adapter as given.
        val slot = AdSlot.Builder().setMediationAdSlot(MediationAdSlot("coin", 10f)).build()
        val reward = CustomAdapterHost.loadReward(activity, MercuryRewardAdapter::class.java.name,
            MediationCustomServiceConfig("rew-1", json, 0), slot) as MercuryRewardAdapter
        assertEquals(listOf(noAd), reward.events)
        assertFalse(reward.hasAdSuccess)

        // showing a splash that has no ad fails its render, reported the same way
        splash.showAd(FrameLayout(activity))
        assertEquals(listOf(noAd, noAd), splash.events)
    }

    @Test
    fun onlyBiddingTypeOneBidsAndReadyNeedsAnAdThatLoaded() {
        val adapter = MercurySplashAdapter()
        // In the host this value comes from config.getBiddingType(); here it is set by hand.
        adapter.setBiddingType(1)
        assertTrue(adapter.isBidding())
        adapter.setBiddingType(2)
        assertFalse(adapter.isBidding())

        adapter.hasAdSuccess = true
        assertEquals(AdIsReadyStatus.AD_IS_NOT_READY, adapter.isReadyCondition())
        // Ready is expected only once a load has run and hasAdSuccess is true. The flag is set
        // again after load so that both conditions hold at once.
        adapter.load(activity, AdSlot.Builder().build(), MediationCustomServiceConfig("spl-1", "", 0))
        adapter.hasAdSuccess = true
        assertEquals(AdIsReadyStatus.AD_IS_READY, adapter.isReadyCondition())

        val reward = MercuryRewardAdapter()
        // A config string that is not JSON must not make load throw; the adapter just stays not
        // ready.
        reward.load(activity, AdSlot.Builder().build(), MediationCustomServiceConfig("rew-1", "not json", 0))
        assertEquals(AdIsReadyStatus.AD_IS_NOT_READY, reward.isReadyCondition())
    }
}
