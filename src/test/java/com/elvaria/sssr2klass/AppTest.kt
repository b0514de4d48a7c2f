/*
 * Robolectric tests drive MainActivity, which opens the reward dialog on launch. The helpers read
 * views from the latest dialog, and tapping idles the main looper so that posted callbacks, such
 * as the ad load result, run before the assertions. The first test follows the ad path offline and
 * then online. The second shows a dialog with offers, recreates the activity and taps each offer.
 * The third starts the local purchase server and queries it through the real Retrofit client.
 */
package com.elvaria.sssr2klass

import android.net.ConnectivityManager
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import com.elvaria.sssr2klass.ads.RewardDialog
import com.elvaria.sssr2klass.billing.BillingRepository
import com.elvaria.sssr2klass.billing.Purchase
import com.elvaria.sssr2klass.utils.Result
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog.getLatestDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppTest {

    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()

    private fun view(id: Int) = getLatestDialog().findViewById<View>(id)!!

    /**
     * A TextView yields its text and any other view yields its visibility constant, so one list
     * mixes strings and ints.
     */
    private fun state(vararg ids: Int) = ids.map { (view(it) as? TextView)?.text?.toString() ?: view(it).visibility }

    /**
     * Holds the watch button's enabled state, then the progress bar's visibility, then the load
     * text.
     */
    private fun loadState() = listOf(view(R.id.watch_button).isEnabled) + state(R.id.progress_bar, R.id.load_text_view)

    private fun tap(id: Int) {
        view(id).performClick()
        shadowOf(getMainLooper()).idle()
    }

    @Test
    fun startShowsTheRewardPromptAndWatchShowsTheErrorOfflineThenTheAd() {
        assertEquals(listOf("Watch an ad to remove ads for 2 hours", View.GONE, View.GONE),
            state(R.id.watch_text_view, R.id.sub_billing_layout, R.id.in_app_billing_layout))
        val network = shadowOf(controller.get().getSystemService(ConnectivityManager::class.java)!!.activeNetworkInfo)
        network.setConnectionStatus(false)
        // The looper is not idled here, so the loading state is seen before the posted load result
        // arrives.
        view(R.id.watch_button).performClick()
        assertEquals(listOf(false, View.VISIBLE, "Loading the ad…"), loadState())
        shadowOf(getMainLooper()).idle()
        assertEquals(listOf(true, View.GONE, "No network connection"), loadState())
        network.setConnectionStatus(true)
        tap(R.id.watch_button)
        // Expects the dialog to be closed and exactly one line logged under the RewardedAd tag.
        assertEquals(listOf(false, 1), listOf(getLatestDialog().isShowing, ShadowLog.getLogsForTag("RewardedAd").size))
    }

    @Test
    fun offersSurviveRecreationAndTheirTapsLaunchTheBillingFlowForTheirProduct() {
        // Each pass shows a fresh dialog carrying both offers as JSON, and the tapped button
        // decides which product's flow is launched.
        for ((button, sku) in mapOf(R.id.subscribe_proceed_button to "sub", R.id.in_app_proceed_button to "noads")) {
            RewardDialog.newInstance("""{"productId":"sub","type":"subs"}""", """{"productId":"noads","type":"inapp"}""")
                .show(controller.get().supportFragmentManager, null)
            // The offers must still be shown after the activity and dialog are rebuilt from saved
            // state.
            controller.recreate()
            tap(button)
            // Both log lines carry -1, BillingClient's SERVICE_DISCONNECTED code, because no
            // billing service connects here; substringBefore cuts off the debug message.
            assertEquals(listOf(false, "Billing flow for $sku: -1", "Purchases updated: -1"), listOf(getLatestDialog().isShowing) +
                ShadowLog.getLogsForTag("BillingManager").takeLast(2).map { it.msg.substringBefore(" Service") })
        }
    }

    @Test
    fun repositoryChecksAPurchaseWithTheStandInService() = runBlocking {
        // Starts the local HTTP server on port 8089, where webservice_base_url points.
        com.elvaria.sssr2klass.stubs.main()
        val repository = BillingRepository(WebserviceModule.webservice(controller.get()))
        val query = mapOf("packageName" to "p", "productId" to "sub", "purchaseToken" to "t")
        assertEquals(Result.Success(Purchase("p", "sub", "t", 0)), repository.getPurchase(query))
        // Without a token the server answers 400, and Retrofit's reason phrase for that code
        // becomes the message.
        assertEquals(Result.Error("Bad Request"), repository.getPurchase(query - "purchaseToken"))
    }
}
