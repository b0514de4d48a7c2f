// Stand-in for the rewarded-ad SDK, not rebuilt here: an ad loads while a network is connected.
package com.elvaria.sssr2klass.stubs

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.util.Log

class RewardedAd private constructor(private val adUnitId: String) {

    /**
     * This only logs, unlike the Google Mobile Ads SDK, whose show displays a full-screen ad.
     */
    fun show(activity: Activity) {
        Log.i("RewardedAd", "Showing $adUnitId")
    }

    companion object {
        fun load(context: Context, adUnitId: String, callback: (RewardedAd?, String?) -> Unit) {
            val connected = context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true
            Handler(context.mainLooper).post {
                if (connected) callback(RewardedAd(adUnitId), null) else callback(null, "No network connection")
            }
        }
    }
}
