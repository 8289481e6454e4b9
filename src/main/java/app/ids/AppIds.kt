/*
 * Compile-time app and ad identifiers. The splash and ads entries hold the same value.
 */
package app.ids

object AppIds {
    const val channelEmpty = ""
    const val keyEmpty = ""

    const val appIdMain = "YOUR_APP_ID"

    const val appIdReward = "YOUR_AD_ID_2"
    const val appIdSplash = "YOUR_AD_ID_1"
    const val appIdAds = "YOUR_AD_ID_1"
    const val appIdInterstitial = "YOUR_AD_ID_3"
}
