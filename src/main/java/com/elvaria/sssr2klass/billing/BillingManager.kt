/*
 * Opens a Play Billing connection for the activity as soon as it is built and launches purchase
 * flows on that client. Each launch's response code and every purchase update are logged under the
 * BillingManager tag. Setup and disconnect callbacks do nothing.
 */
package com.elvaria.sssr2klass.billing

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.*
import dagger.hilt.android.scopes.ActivityScoped
import javax.inject.Inject

@ActivityScoped
class BillingManager @Inject constructor(private val activity: Activity) : BillingClientStateListener {

    /**
     * The connection starts immediately, so a launch made before setup completes returns an error
     * code, which is only logged.
     */
    private val billingClient = BillingClient.newBuilder(activity)
        .setListener { result, _ -> log("Purchases updated", result) }
        .enablePendingPurchases()
        .build()
        .also { it.startConnection(this) }

    fun launchBillingFlow(skuDetails: SkuDetails) {
        val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        log("Billing flow for ${skuDetails.sku}", billingClient.launchBillingFlow(activity, params))
    }

    override fun onBillingSetupFinished(result: BillingResult) = Unit

    override fun onBillingServiceDisconnected() = Unit

    private fun log(event: String, result: BillingResult) =
        Log.d("BillingManager", "$event: ${result.responseCode} ${result.debugMessage}")
}
