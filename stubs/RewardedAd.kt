// Stand-in for the rewarded-ad SDK, not rebuilt here: load answers on the main thread with an ad
// while a network is connected, else with an error message; show logs a line.
package com.elvaria.sssr2klass.stubs

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.util.Log

class RewardedAd private constructor(private val adUnitId: String) {

    fun show(activity: Activity) {
        Log.i("RewardedAd", "Showing $adUnitId")
    }

    companion object {
        fun load(context: Context, adUnitId: String, callback: (RewardedAd?, String?) -> Unit) {
            val network = context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo
            Handler(Looper.getMainLooper()).post {
                if (network?.isConnected == true) callback(RewardedAd(adUnitId), null) else callback(null, "No network connection")
            }
        }
    }
}
