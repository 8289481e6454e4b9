/*
 * Checks DeviceInfo's network-type codes and fallbacks, the shopping-app list, the empty ids
 * returned without a context, and how MsaOaidListener passes the OAID on. network() replaces the
 * active NetworkInfo on Robolectric's ConnectivityManager shadow, so each call changes what
 * getNetworkType reads next. SdkConfig holds the context as shared state. One test clears it and
 * then restores it through reInitCtx so later tests still have a context.
 */
package com.solraren.sdk.basic.device

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import com.bun.miitmdid.interfaces.IdSupplier
import com.solraren.sdk.basic.BYBasicSDK
import com.solraren.sdk.basic.itf.BYAbsCallBack
import com.solraren.sdk.basic.single.SdkConfig
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * NetworkInfo and its related calls are deprecated platform APIs.
 */
@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class DeviceInfoTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun network(type: Int, subtype: Int) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        // The network is built as connected and available, so only type and subtype vary between
        // calls.
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED)
        shadowOf(cm).setActiveNetworkInfo(info)
    }

    @Test
    fun networkTypesAndTheirFallbacks() {
        BYBasicSDK.init(context)
        network(ConnectivityManager.TYPE_WIFI, 0)
        // Wi-Fi gives 1, LTE 4 and HSPA 3.
        assertEquals(1, DeviceInfo.getNetworkType())
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE)
        assertEquals(4, DeviceInfo.getNetworkType())
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA)
        assertEquals(3, DeviceInfo.getNetworkType())
        network(ConnectivityManager.TYPE_MOBILE, 0) // unknown subtype without a name gives 0
        assertEquals(0, DeviceInfo.getNetworkType())
        // With no active network the code is 0.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals(0, DeviceInfo.getNetworkType())

        // an app that is not installed adds nothing
        val apps = JSONArray()
        // Robolectric's package manager has none of the listed apps installed, so nothing is
        // added.
        DeviceInfo.getShoppingApps().forEach { DeviceInfo.addIfInstalled(it, apps) }
        assertEquals(0, apps.length())
        assertEquals(30, DeviceInfo.getShoppingApps().size)
    }

    @Test
    fun withoutAContextTheIdsFallBackToEmpty() {
        // Without a context, each getter falls back to "" or 0 instead of throwing.
        SdkConfig.getInstance().context = null
        assertEquals("", DeviceInfo.getImeiViaReflection())
        assertEquals("", DeviceInfo.getAndroidId())
        assertEquals(0, DeviceInfo.getNetworkType())
        assertEquals("", DeviceInfo.getSimOperator())
        // Puts the context back so tests that run later still have one.
        BYBasicSDK.reInitCtx(context)
        assertEquals(context, SdkConfig.getInstance().context)
    }

    @Test
    fun theOaidComesFromTheSupplierOrIsEmpty() {
        BYBasicSDK.init(context)
        val got = mutableListOf<String>()
        val listener = MsaOaidListener(object : BYAbsCallBack<String>() {
            override fun invoke(value: String) { got += value }
        })
        listener.requestOaid() // the device is not supported: "" at once
        fun supplier(oaid: String) = object : IdSupplier {
            override fun getOAID() = oaid
            override fun getVAID() = ""
            override fun getAAID() = ""
        }
        // An empty OAID from the supplier adds nothing. Only "oaid-1" follows the "" that
        // requestOaid gave at once.
        listener.onSupport(true, supplier(""))
        listener.onSupport(true, supplier("oaid-1"))
        assertEquals(listOf("", "oaid-1"), got)
    }
}
