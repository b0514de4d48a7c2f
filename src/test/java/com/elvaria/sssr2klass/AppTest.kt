package com.elvaria.sssr2klass

import android.net.ConnectivityManager
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import com.elvaria.sssr2klass.ads.RewardDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppTest {

    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private var tag = RewardDialog.TAG

    private fun view(id: Int) =
        controller.get().supportFragmentManager.findFragmentByTag(tag)?.view?.findViewById<View>(id)

    /** Texts, or visibilities where there is no text. */
    private fun state(vararg ids: Int) = ids.map { (view(it) as? TextView)?.text?.toString() ?: view(it)!!.visibility }

    private fun loadState() = listOf(view(R.id.watch_button)!!.isEnabled) + state(R.id.progress_bar, R.id.load_text_view)

    private fun tap(id: Int) {
        view(id)!!.performClick()
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun startShowsTheRewardPromptAndWatchShowsTheErrorOfflineThenTheAd() {
        assertEquals(listOf("Watch an ad to remove ads for 2 hours", View.GONE, View.GONE),
            state(R.id.watch_text_view, R.id.sub_billing_layout, R.id.in_app_billing_layout))
        val connectivity = controller.get().getSystemService(ConnectivityManager::class.java)!!
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        view(R.id.watch_button)!!.performClick()
        assertEquals(listOf(false, View.VISIBLE, "Loading the ad…"), loadState())
        shadowOf(getMainLooper()).idle()
        assertEquals(listOf(true, View.GONE, "No network connection"), loadState())
        shadowOf(connectivity).setActiveNetworkInfo(network)
        tap(R.id.watch_button)
        assertEquals(listOf(null, 1), listOf(view(R.id.watch_button), ShadowLog.getLogsForTag("RewardedAd").size))
    }

    @Test
    fun offersKeepTheirPricesAcrossRecreationAndTheirTapsLaunchTheBillingFlow() {
        tag = "offers"
        for ((button, sku) in mapOf(R.id.subscribe_proceed_button to "sub", R.id.in_app_proceed_button to "noads")) {
            RewardDialog.newInstance("""{"productId":"sub","type":"subs","price":"$1.99"}""",
                """{"productId":"noads","type":"inapp","price":"$4.99"}""").show(controller.get().supportFragmentManager, tag)
            controller.recreate()
            assertEquals(listOf("Remove ads by subscription for $1.99", "Remove ads forever for $4.99"),
                state(R.id.subscribe_text_view, R.id.in_app_text_view))
            ShadowLog.clear()
            tap(button)
            assertEquals(listOf(null, "Billing flow for $sku: -1", "Purchases updated: -1"), listOf(view(button)) +
                ShadowLog.getLogsForTag("BillingManager").map { it.msg.substringBefore(" Service") })
        }
    }
}
